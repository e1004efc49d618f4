/*
 * Plain holder for a list of rows, an enabled flag and a TorveTor reference, with no behaviour.
 */
package app.torvetor.item;

import com.welvelix.common.ui.thinklist.TorveTor;

import java.util.List;

public class DiagnosticListAdapter {

    public List<DiagnosticItem> items;
    public boolean enabled = true;

    public DiagnosticListAdapter(List<DiagnosticItem> items) {
        this.items = items;
    }

    public TorveTor torveTor;
}
