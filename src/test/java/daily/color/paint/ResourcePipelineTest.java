/*
 * Checks that Robolectric's application runs under the manifest's package and that the app-name
 * string id is the same constant in both R classes, so references through the library's R resolve
 * to the app's own strings.
 */
package daily.color.paint;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void pinnedStringIdResolvesUnderTheAppManifest() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("daily.color.paint", context.getPackageName());
        assertEquals(0x7f110030, R.string.app_name);
        assertEquals(R.string.app_name, com.rennonix.aldazo.R.string.app_name);
        assertEquals("Aldazo", context.getString(com.rennonix.aldazo.R.string.app_name));
    }
}
