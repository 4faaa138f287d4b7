/*
 * Adapter that inflates one scores_list_item row per entry of the given card list, with a holder
 * that keeps references to the row's seven text views.
 */
package com.nordalix.mybus.myecard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordalix.mybus.R;

import java.util.List;

public class ScoresListAdapter extends RecyclerView.Adapter<ScoresListAdapter.ScoresViewHodler>{
    /**
     * The list is kept by reference, so later changes to the caller's list change the row count; a
     * null list fails in getItemCount.
     */
    List<MyCardInfoEntitiy> myCardInfoList;
    public ScoresListAdapter(List<MyCardInfoEntitiy> cardInfoList){
        myCardInfoList = cardInfoList;
    }

    @Override
    public ScoresViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scores_list_item, parent, false);

        return new ScoresViewHodler(v);

    }

    @Override
    public void onBindViewHolder(ScoresViewHodler holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty list shows no rows.
        return myCardInfoList.size();
    }

    public static class ScoresViewHodler extends RecyclerView.ViewHolder{

        TextView lessonName;
        TextView lessonRegularScore,lessonType,lessonCredit,lessonMidtermScore,lessonFinalScore;
        TextView lessonScore;

        /**
         * Views are looked up once per holder, so reusing a row needs no further findViewById
         * calls.
         */
        public ScoresViewHodler(View itemView) {
            super(itemView);
            lessonName=(TextView)itemView.findViewById(R.id.scores_lesson_name);
            lessonScore=(TextView)itemView.findViewById(R.id.scores_lesson_score);
            lessonRegularScore=(TextView)itemView.findViewById(R.id.scores_lesson_pingshi);
            lessonType=(TextView)itemView.findViewById(R.id.scores_lesson_type);
            lessonCredit=(TextView)itemView.findViewById(R.id.scores_lesson_xf);
            lessonMidtermScore=(TextView)itemView.findViewById(R.id.scores_lesson_qzcj);
            lessonFinalScore=(TextView)itemView.findViewById(R.id.scores_lesson_qmcj);
        }
    }


}
