/*
 * Renders Help chapters as rows of the help list using a view holder. A newly inflated helplist
 * row gets its three child views cached in a HelpHolder stored as the row's tag, and a recycled
 * row reads them back from that tag. Titles and descriptions are parsed as HTML, and links in the
 * description are made clickable. A chapter's image is loaded from the RLHelp assets folder, or
 * hidden when its name is empty.
 */
package com.torriren.reminderlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HelpListAdapter extends ArrayAdapter<Help>
{
	private final Activity activity;
	private final ArrayList<Help> help;
    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class HelpHolder
    {
        public TextView chapterTitle;
        public TextView chapterDescription;
        public ImageView chapterImage;
    }

	public HelpListAdapter(Activity a, int textViewResourceId, ArrayList<Help> _help)
	{
		super(a, textViewResourceId, _help);
		help = _help;
		activity = a;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		HelpHolder helpHolder = null;
		
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = inflater.inflate(R.layout.helplist, parent, false);
	        
	        if (helpHolder == null)
            {
                helpHolder = new HelpHolder();
            }
            
            helpHolder.chapterTitle = (TextView)v.findViewById(R.id.tvChapterTitle);
            
    		helpHolder.chapterDescription = (TextView)v.findViewById(R.id.tvChapterDescription);
            // LinkMovementMethod makes links in the HTML description respond to taps.
            helpHolder.chapterDescription.setMovementMethod(LinkMovementMethod.getInstance());

            helpHolder.chapterImage = (ImageView)v.findViewById(R.id.ivChapterImage);
            
            v.setTag(helpHolder);
		}
		else 
        {
            helpHolder = (HelpHolder)v.getTag();
        }

		// A position outside the list leaves a recycled row showing whatever it held before.
		if(position >= 0 && position < help.size())
		{
			final Help hlp = help.get(position);
			if (hlp != null)
			{
                helpHolder.chapterTitle.setText(Html.fromHtml(hlp.getChapterTitle()));

                if(hlp.getChapterImage().length() == 0)
                {
                    // GONE removes the image's space; the VISIBLE in the other branch is needed
                    // because a recycled row may have been hidden earlier.
                    helpHolder.chapterImage.setVisibility(View.GONE);
                }
                else
                {
                    helpHolder.chapterImage.setVisibility(View.VISIBLE);
                    helpHolder.chapterImage.setImageDrawable( loadImageFromAsset(HelpRW.HELP_DIR + "/" + hlp.getChapterImage()));
                }

                helpHolder.chapterDescription.setText(Html.fromHtml(hlp.getChapterDescription()));
			}
		}
		
		return v;
	}

    /**
     * Opens the path relative to the assets root and returns null if it cannot be opened, which
     * leaves the ImageView empty.
     */
    public Drawable loadImageFromAsset(String imgPath)
    {
        Drawable drawable = null;
        try {
            InputStream ims = getContext().getAssets().open(imgPath);
            drawable = Drawable.createFromStream(ims, null);
        }
        catch(IOException ex) {
            return null;
        }

        return drawable;
    }

}
