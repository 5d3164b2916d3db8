/*
 * Holds one menu row: the title shown, the value it carries, and whether it is marked.
 */
package com.vallalor.common.vod.menu;


public class MenuItem
{
    public String title;
    public Object value;
    public boolean selected;

    public MenuItem(String title, Object value, boolean selected)
    {
        this.title = title;
        this.value = value;
        this.selected = selected;
    }
}
