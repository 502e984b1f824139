/*
 * Builds the ordered map from questions to answers that an FAQ list reads. It holds eleven
 * question strings in insertion order, and each one maps to a list holding a single answer string.
 */
package com.melneren.dto;

import android.content.Context;

import com.melneren.finance.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FAQsListData {

    public static LinkedHashMap<String, List<String>> getData(Context context) {
        LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<>();

        // One list instance is shared by every key, so a change made through any question shows
        // under all of them.
        List<String> answers = new ArrayList<String>();
        answers.add(context.getString(R.string.answer1));

        // Two questions with equal text would collapse into one entry, because put replaces the
        // value of an existing key.
        expandableListDetail.put(context.getString(R.string.question1), answers);
        expandableListDetail.put(context.getString(R.string.question2), answers);
        expandableListDetail.put(context.getString(R.string.question3), answers);
        expandableListDetail.put(context.getString(R.string.question4), answers);
        expandableListDetail.put(context.getString(R.string.question5), answers);
        expandableListDetail.put(context.getString(R.string.question6), answers);
        expandableListDetail.put(context.getString(R.string.question7), answers);
        expandableListDetail.put(context.getString(R.string.question8), answers);
        expandableListDetail.put(context.getString(R.string.question9), answers);
        expandableListDetail.put(context.getString(R.string.question10), answers);
        expandableListDetail.put(context.getString(R.string.question11), answers);

        return expandableListDetail;
    }

}
