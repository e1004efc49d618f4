/*
 * Holds the download URLs for one coloring picture, each made by appending the identifier plus a
 * fixed suffix to a base Uri. svgUrl and draftUrl are always set; bottomUrl stays null for every
 * type but 1.
 */
package app.coloring.util;

import android.net.Uri;

import androidx.annotation.NonNull;

public class ColorFillUris {
    public String identifier;
    public int type;
    public boolean isHot;
    public String svgUrl;
    public String bottomUrl;
    public String draftUrl;

    public ColorFillUris(@NonNull String identifier, int type, boolean isHot, @NonNull Uri uri) {
        this.identifier = identifier;
        this.type = type;
        this.isHot = isHot;
        this.svgUrl = Uri.withAppendedPath(uri, identifier + ".svg").toString();
        // 仅 type 为 1 时才有底图
        if (type == 1) {
            this.bottomUrl = Uri.withAppendedPath(uri, identifier + "_bottom.png").toString();
        }
        this.draftUrl = Uri.withAppendedPath(uri, identifier + "_draft.png").toString();
    }

}
