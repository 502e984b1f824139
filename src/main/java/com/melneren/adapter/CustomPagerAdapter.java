/*
 * Supplies ViewPager pages, one for each string in the list, and splits each string into a heading
 * and a subheading. A page is added to the container when it is created and removed when it is
 * destroyed, and the pager matches each page to its key by identity.
 */
package com.melneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melneren.finance.R;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    private List<String> textList;

    public CustomPagerAdapter(Context context, List<String> textList) {
        mContext = context;
        this.textList=textList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return textList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the page view itself. The cast requires the
        // layout's root view to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        TextView headertext = itemView.findViewById(R.id.headertext);
        TextView subheadtext = itemView.findViewById(R.id.subheadertext);
        // split treats the separator string as a regular expression. With fewer than two parts,
        // both TextViews keep their layout text, and any parts after the second are ignored.
        String[] parts = textList.get(position).split(mContext.getString(R.string.splittext));
        if(parts.length>=2)
        {
        headertext.setText(parts[0]);
        subheadtext.setText(parts[1]);
        }


        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
