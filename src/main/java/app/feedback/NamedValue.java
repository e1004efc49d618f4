/*
 * A plain key and value pair, used for the feedback type entries.
 */
package app.feedback;

public class NamedValue {
    public String key;
    public String value;

    public NamedValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
