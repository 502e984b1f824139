/*
 * Feeds an ExpandableListView with FAQ entries. Each group row shows a question title and a plus
 * or minus icon, and each child row is a WebView that loads a numbered HTML answer from the app's
 * assets. Both kinds of row are inflated once and keep their views in a holder stored as the view
 * tag, so recycled rows reuse them. Links tapped inside an answer are handed to other apps by
 * CustomWebClient, and expanding groups and tapping links log analytics events through Helper.
 */
package com.melneren.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneren.finance.R;
import com.melneren.util.Helper;

import java.util.HashMap;
import java.util.List;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    public CustomExpandableListAdapter(Context context, List<String> listDataHeader,
                                       HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's header title in the child map, then takes the child at that index.
        // Every header must be a key in the map, because a missing key gives null and the chained
        // get then throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled row already carries its configured WebView in its tag, so the inflation and
        // WebView setup below run only for new rows.
        ChildViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faqs_item_subitem, null);
            holder = new ChildViewHolder();
            holder.answerTextWebview = convertView.findViewById(R.id.subitemtext);
            holder.answerTextWebview.getSettings().setJavaScriptEnabled(true);
            // getDimension returns pixels; divided by the density they give the size in dp that the
            // WebView expects, truncated here to a whole number: 16.8 becomes 16.
            float fontSize=(int)(this._context.getResources().getDimension(R.dimen.fontsize) / this._context.getResources().getDisplayMetrics().density);
            holder.answerTextWebview.getSettings().setDefaultFontSize((int)fontSize);
            holder.answerTextWebview.setWebViewClient(new CustomWebClient());
            holder.answerTextWebview.setScrollContainer(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                holder.answerTextWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                holder.answerTextWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            convertView.setTag(holder);


        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The answer comes from the asset file numbered by the group, not from the child string:
        // group 0 loads faq-answer1.html and group 4 loads faq-answer5.html. It reloads on every
        // bind, including recycled rows.
        final String f = "file:///android_asset/faq-answer"+ (groupPosition+1) +".html";
        holder.answerTextWebview.loadUrl(f);

        return convertView;
    }

    /**
     * Intercepts each navigation from an answer page and hands it to another app. Every branch
     * returns true, so the WebView itself never leaves the answer page.
     */
    private class CustomWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone links log the number without its tel: prefix. The dialer opens only after a
            // check that some activity can handle the intent, and a toast is shown otherwise.
            if (url.startsWith("tel:")) {
                Helper.logEventsFirebaseAnalytics(_context.getString(R.string.category_mobile_click),
                        url.replace("tel:",""),_context.getString(R.string.params_phonenumber));
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (call.resolveActivity(_context.getPackageManager()) != null)
                    _context.startActivity(call);
                else
                    Toast.makeText(_context, _context.getString(R.string.noappdial), Toast.LENGTH_LONG).show();
                return true;
            }
            // This matches mailto: anywhere in the URL, not only as a prefix. The address is
            // logged without the prefix, and a missing mail app is caught as
            // ActivityNotFoundException instead of being checked first.
            if (url.contains("mailto:")) {
                Helper.logEventsFirebaseAnalytics(_context.getString(R.string.email_click),
                        url.replace("mailto:",""),_context.getString(R.string.params_email));
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(_context, _context.getString(R.string.noappview), Toast.LENGTH_LONG).show();
                }
                return true;
            } else {
                // links longer than 40 characters are cut for the analytics event
                if (!(url.length() > 40)) {
                    Helper.logEventsFirebaseAnalytics(_context.getString(R.string.link_click),
                            url,_context.getString(R.string.params_link));
                }

                else{
                    // A 60-character link is logged as characters 0 to 39, while a link of exactly
                    // 40 characters stays whole in the branch above.
                    Helper.logEventsFirebaseAnalytics(_context.getString(R.string.link_click),
                            url.substring(0,40),_context.getString(R.string.params_link));
                }
                // Every URL that took neither of the branches above is opened with ACTION_VIEW,
                // and a toast reports when no app can open it.
                final Uri uri = Uri.parse(url);
                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    _context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(_context, _context.getString(R.string.noappview), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


        }


    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header lookup as getChild. The size sets how many child rows the group
        // shows, yet each child in a group loads the same asset.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faqs_item_header, null);
            holder = new GroupViewHolder();
            holder.questionText = convertView.findViewById(R.id.headeritemtext);
            holder.groupIndicator = convertView.findViewById(R.id.expand_arrow);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Titles are parsed as HTML, so markup in the question strings renders as formatting.
        holder.questionText.setText(Html.fromHtml(headerTitle));
        // The event is logged on every call made while the group is expanded, which includes
        // redraws, not only the moment the group opens.
        if (isExpanded) {
            int accurateposition=groupPosition+1;
            // Positions are logged one-based. With 11 headers, groupPosition 10 gives 11, which
            // equals the size, so the last group logs the contact-us event. groupPosition 2 logs
            // the question label followed by 3.
            if (accurateposition==_listDataHeader.size()){
                Helper.logEventsFirebaseAnalytics(_context.getString(R.string.category_buttonclick),
                        _context.getString(R.string.faqs_open_contactus),_context.getString(R.string.params_buttonname));
            }

            else {
                Helper.logEventsFirebaseAnalytics(_context.getString(R.string.category_buttonclick),
                        _context.getString(R.string.faqs_open_question) + accurateposition,_context.getString(R.string.params_buttonname));
            }
            holder.groupIndicator.setImageResource(R.drawable.minus);
        } else {
            holder.groupIndicator.setImageResource(R.drawable.plus);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are list positions, which shift whenever the header list changes, so they are
        // reported as not stable.
        return false;
    }
    /**
     * Holds the views of one header row so that rebinds skip findViewById.
     */
    private final class GroupViewHolder {


        TextView questionText;
        ImageView groupIndicator;


    }

    private final class ChildViewHolder {
       WebView answerTextWebview;
    }


}
