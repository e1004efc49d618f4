/*
 * Holds three fixed arrays of three drawable ids each, ordered from style 1 to style 3, so one
 * index picks the same numbered style in each array.
 */
package app.challenge;

import daily.color.paint.R;

public class StyleResources {

    /**
     * Valid indexes are 0 to 2; an index of 3 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final Integer[] SHADER_STYLE_IMAGES = {
            R.drawable.img_shader_style_1,
            R.drawable.img_shader_style_2,
            R.drawable.img_shader_style_3
    };

    public static final Integer[] VECTOR_SAMPLE_ICONS = {
            R.drawable.ic_vector_sample_style_1,
            R.drawable.ic_vector_sample_style_2,
            R.drawable.ic_vector_sample_style_3
    };

    public static final Integer[] SAMPLE_ICONS = {
            R.drawable.img_sample_style_1,
            R.drawable.img_sample_style_2,
            R.drawable.img_sample_style_3
    };

}
