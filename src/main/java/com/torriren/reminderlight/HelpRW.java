/*
 * Loads help chapters from the asset file RLHelp/help.dat into the static helpList, which other
 * classes read. The constructor must run first, because it sets the context and creates the list.
 * readFile reads the whole file into one string, and readHelp cuts it into Chapter blocks and
 * pulls the title, image and description out of each.
 */
package com.torriren.reminderlight;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HelpRW
{
	static Context mainContext;
	static ArrayList<Help> helpList = null;

    static final String HELP_DIR = "RLHelp";
    private static final String HELP_FILE = "help.dat";
	
	HelpRW(Context c)
	{
		mainContext = c;
		if(helpList == null) helpList =  new ArrayList<Help>();
	}
	
	protected void onCreate(Context c)
	{
		mainContext = c;
	}	

	public void readHelp(String inStr)
	{
		// Each pass takes the first chapter and drops it from inStr; text after the last closing
		// Chapter tag is ignored.
		while(inStr.indexOf("</Chapter>") != -1)
		{
			Help hlp = new Help();
			// 9 is the length of "<Chapter>", so the block starts right after the opening tag.
			String str = inStr.substring(inStr.indexOf("<Chapter>") + 9, inStr.indexOf("</Chapter>"));
			// 10 is the length of "</Chapter>"; the rest of the string starts after the block just
			// read.
			inStr = inStr.substring(inStr.indexOf("</Chapter>") + 10);
			
			String value;
			
			if (str.indexOf("<ChapterTitle>") != -1 && str.indexOf("</ChapterTitle>") != -1)
			{
				// 14 is the length of "<ChapterTitle>"; a chapter without both tags keeps an empty
				// title.
				value =  str.substring(str.indexOf("<ChapterTitle>") + 14, str.indexOf("</ChapterTitle>"));
				hlp.setChapterTitle(value);
			}

			if (str.indexOf("<ChapterImage>") != -1 && str.indexOf("</ChapterImage>") != -1)
            {
                // 14 is the length of "<ChapterImage>".
                value =  str.substring(str.indexOf("<ChapterImage>") + 14, str.indexOf("</ChapterImage>"));
                hlp.setChapterImage(value);
            }

			if (str.indexOf("<ChapterDescription>") != -1 && str.indexOf("</ChapterDescription>") != -1)
			{
				// 20 is the length of "<ChapterDescription>".
				value =  str.substring(str.indexOf("<ChapterDescription>") + 20, str.indexOf("</ChapterDescription>"));
				hlp.setChapterDescription(value);
			}

			helpList.add(hlp);
		}
	}

	void readFile()
	{
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(mainContext.getAssets().open(HELP_DIR+"/"+HELP_FILE)));
			String str, fileBuf = "";

            // Clearing before parsing keeps repeated reads from duplicating chapters; it comes
            // after open, so a missing file leaves the old list as it was.
            helpList.clear();
			
			while((str = br.readLine())!= null)
			{
				fileBuf += "\n" + str;
			}
			br.close();
			
			readHelp(fileBuf);
		}
		catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
