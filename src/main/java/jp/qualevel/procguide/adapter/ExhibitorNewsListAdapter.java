/*
 * Fills news rows with an icon, name, date and plain-text message, reusing recycled views. Before
 * any download starts, the icon's tag and image are cleared. One ImageDownloader per adapter then
 * loads the URL into the view, except for the default-profile path. Items with alreadyRead equal
 * to 1 get the read background and gray text. Any other value gives a transparent background, a
 * black message and dark gray header and date. Every field is set on each non-null bind.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.task.ImageDownloader;
import jp.qualevel.procguide.util.Logger;

public final class ExhibitorNewsListAdapter extends ArrayAdapter<News> {
	
	/**
	 * One downloader is shared by all rows of this adapter, and each call names the target
	 * ImageView.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();
	private LayoutInflater _inflater;

	public ExhibitorNewsListAdapter(Context context, ArrayList<News> newsInfos) {
		super(context, 0, newsInfos);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	if (convertView == null) {
    		convertView = _inflater.inflate(R.layout.exhibitor_news_item, null);
    	}
    	
    	News news = this.getItem(position);
    	// When getItem returns null, the view is returned without any field being set.
    	if (news != null) {
    		// icon: a recycled row drops the previous row's image and its pending download
    		ImageView iconView = (ImageView) convertView.findViewById(R.id.image_icon);
    		iconView.setTag(null);
    		iconView.setImageDrawable(null);
    		// An empty or null URL leaves the icon blank, as cleared above.
    		if (!TextUtils.isEmpty(news.getImageUrl())) {
    			try {
	    			URL url = new URL(news.getImageUrl());
	    			// Images whose URL path starts with this default-profile path are not
	    			// downloaded, and the icon stays empty.
	    			if (!url.getPath().startsWith("/sticky/default_profile_images/default_profile")) {
		    			imageDownloader.download(news.getImageUrl(), iconView);
	    			}
    			} catch (MalformedURLException e) {
    				// A malformed URL is only logged, and the row still renders with an empty
    				// icon.
    				Logger.error("error: " + e.getMessage());
    			}
    		}
    		
			TextView headerView = (TextView) convertView.findViewById(R.id.newsinfo_name);
    		TextView dateView = (TextView) convertView.findViewById(R.id.newsinfo_date);
    		TextView mainView = (TextView) convertView.findViewById(R.id.newsinfo_message);

    		headerView.setText(news.getName());
    		dateView.setText(news.getCreateDate());
    		mainView.setText(news.getPlainMessage());

    		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.news_layout);
    		// Both branches set the background and all three text colors. A recycled row that
    		// showed a read item therefore loses its gray styling when it shows an unread one.
    		if (news.getAlreadyRead() == 1) {
    			layout.setBackgroundResource(R.drawable.newsinfo_read_item);
    			mainView.setTextColor(getContext().getResources().getColor(R.color.cloudgray));
    			headerView.setTextColor(getContext().getResources().getColor(R.color.cloudgray));
    			dateView.setTextColor(getContext().getResources().getColor(R.color.cloudgray));
    		} else {
    			layout.setBackgroundResource(android.R.color.transparent);
    			mainView.setTextColor(getContext().getResources().getColor(R.color.black));
    			headerView.setTextColor(getContext().getResources().getColor(R.color.darkgrey));
    			dateView.setTextColor(getContext().getResources().getColor(R.color.darkgrey));
    		}
    	}
    
    	return convertView;
    }

}
