/*
 * Holds one help chapter's title, description and image file name as strings that start empty.
 * HelpListAdapter checks the image name's length without a null check. getObjectName returns the
 * class's canonical name.
 */
package com.torriren.reminderlight;

public class Help 
{
    private String chapterTitle = "";
    private String chapterDescription = "";
    private String chapterImage = "";

	public String getChapterTitle() {return chapterTitle;}
    public String getChapterDescription() {return chapterDescription;}
    public String getChapterImage() {return chapterImage;}

	public void setChapterTitle(String t){chapterTitle = t;}
	public void setChapterDescription(String s){chapterDescription = s;}
	public void setChapterImage(String s){chapterImage = s;}

    public static String getObjectName() {return Help.class.getCanonicalName();}
}
