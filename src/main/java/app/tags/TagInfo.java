/*
 * Plain holder for one tag's id and display name.
 */
package app.tags;

public class TagInfo {
    
    public String tagId;
    
    public String displayName;
    
}
