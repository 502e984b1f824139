package com.melneren.dto;

import android.content.Context;

import com.melneren.finance.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FAQsListData {

    public static LinkedHashMap<String, List<String>> getData(Context context) {
        // LinkedHashMap keeps insertion order, so question1 becomes group 0. If two question
        // strings are equal, they collapse into one entry.
        LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<>();

        List<String> cricket = new ArrayList<String>();
        // All eleven questions share this one list. The adapter loads the real answers from assets
        // by position.
        cricket.add(context.getString(R.string.answer1));

        expandableListDetail.put(context.getString(R.string.question1), cricket);
        expandableListDetail.put(context.getString(R.string.question2), cricket);
        expandableListDetail.put(context.getString(R.string.question3), cricket);
        expandableListDetail.put(context.getString(R.string.question4), cricket);
        expandableListDetail.put(context.getString(R.string.question5), cricket);
        expandableListDetail.put(context.getString(R.string.question6), cricket);
        expandableListDetail.put(context.getString(R.string.question7), cricket);
        expandableListDetail.put(context.getString(R.string.question8), cricket);
        expandableListDetail.put(context.getString(R.string.question9), cricket);
        expandableListDetail.put(context.getString(R.string.question10), cricket);
        expandableListDetail.put(context.getString(R.string.question11), cricket);

        return expandableListDetail;
    }

}
