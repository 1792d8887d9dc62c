/*
 * Binds each News item to a news_item row showing only the creation date and plain message,
 * reusing recycled views. alreadyRead equal to 1 switches the background and text colors to the
 * read style.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.News;

public final class NewsListAdapter extends ArrayAdapter<News> {
	
	private LayoutInflater _inflater;

	public NewsListAdapter(Context context, ArrayList<News> newsInfos) {
		super(context, 0, newsInfos);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	if (convertView == null) {
    		convertView = _inflater.inflate(R.layout.news_item, null);
    	}
    	
    	News news = this.getItem(position);
    	// When getItem returns null, the view is returned with no field set.
    	if (news != null) {
    		TextView dateView = (TextView) convertView.findViewById(R.id.newsinfo_date);
    		TextView mainView = (TextView) convertView.findViewById(R.id.newsinfo_message);

    		dateView.setText(news.getCreateDate());
    		mainView.setText(news.getPlainMessage());

    		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.news_layout);
    		// Both branches set the background and both colors, so a recycled row keeps no styling
    		// from its earlier state. Only the value 1 counts as read; 0 and any other value
    		// render as unread.
    		if (news.getAlreadyRead() == 1) {
    			layout.setBackgroundResource(R.drawable.newsinfo_read_item);
    			mainView.setTextColor(getContext().getResources().getColor(R.color.cloudgray));
    			dateView.setTextColor(getContext().getResources().getColor(R.color.cloudgray));
    		} else {
    			layout.setBackgroundResource(android.R.color.transparent);
    			mainView.setTextColor(getContext().getResources().getColor(R.color.black));
    			dateView.setTextColor(getContext().getResources().getColor(R.color.darkgrey));
    		}
    	}
    
    	return convertView;
    }

}
