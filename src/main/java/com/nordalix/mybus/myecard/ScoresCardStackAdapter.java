/*
 * Binds a stack of expandable cards, where each entry pairs an Integer color resource id with the
 * MyCardInfoEntitiy at the same position. updateData stores the card list and passes the color
 * list on to StackAdapter, and bindView then looks up the card by position, so the two lists must
 * match in order and length. Each CardViewHolder tints its title, shows the card name and number,
 * and opens MyCardDetailInfoActivity for that card through a static context and
 * CommonfunForMycard.chooseMyCard.
 */
package com.nordalix.mybus.myecard;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.StackAdapter;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;

import java.util.List;

public class ScoresCardStackAdapter extends StackAdapter<Integer> {
    /**
     * Static, so each new adapter replaces it, and history clicks from any holder start activities
     * with the context of the most recently created adapter.
     */
    public static Context mContext;
    public List<MyCardInfoEntitiy> myCardInfoEntitiyList;
    public ScoresCardStackAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The card list is assigned first so that it is in place before the base class receives the
     * new data.
     */
    public void updateData(List data, List<MyCardInfoEntitiy>  _myCardInfoEntitiyList) {
        myCardInfoEntitiyList = _myCardInfoEntitiyList;
        super.updateData(data);
    }

    @Override
    protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scores_card_item, parent, false);

        CardViewHolder cardViewHolder=new ScoresCardStackAdapter.CardViewHolder(v);

        System.out.println("onCreateView");
        return cardViewHolder;
    }

    @Override
    public void bindView(Integer data, int position, CardStackView.ViewHolder holder) {
        if (holder instanceof CardViewHolder) {
            CardViewHolder h = (CardViewHolder) holder;
            // The card list is indexed by the same position as data; a card list shorter than data
            // throws IndexOutOfBoundsException.
            h.onBind(data, position,myCardInfoEntitiyList.get(position));
        }
        System.out.println("bindView");
    }

    @Override
    public int getItemCount() {
        System.out.println("getItemCount");
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        System.out.println("getItemViewType");
        return super.getItemViewType(position);
    }

    @Override
    public Integer getItem(int position) {
        System.out.println("getItem");
        return super.getItem(position);
    }

    public static class CardViewHolder extends CardStackView.ViewHolder {

        View titleView;
        TextView titleText,titleCode;
        View rootView;
        RecyclerView scoresList;
        View historyButton;
        View yuanView;
        public CardViewHolder(View view) {
            super(view);
            rootView=view;
            titleView = view.findViewById(R.id.card_title);
            titleText = (TextView) view.findViewById(R.id.card_title_text);
            scoresList=(RecyclerView)view.findViewById(R.id.scores_list);
            titleCode=(TextView)view.findViewById(R.id.card_title_code);
            historyButton=view.findViewById(R.id.card_history);
            yuanView=view.findViewById(R.id.view_yuan);
            System.out.println("CardViewHolder constructor");
        }

        public void onBind(Integer data,int position, final MyCardInfoEntitiy myCardInfo) {

            // data is a color resource id; SRC_IN keeps the background's shape and replaces its
            // color with that one.
            titleView.getBackground().setColorFilter(ContextCompat.getColor(getContext(),data), PorterDuff.Mode.SRC_IN);
            titleText.setText(myCardInfo.getCardName());
            titleCode.setText(myCardInfo.getCardNo());
            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //卡记录跳转页面
                    CommonfunForMycard.chooseMyCard =myCardInfo;
                    // The chosen card is passed through the static chooseMyCard field, not through
                    // intent extras.
                    Intent intent=new Intent(mContext,MyCardDetailInfoActivity.class);
                    mContext.startActivity(intent);
                }
            });

            // City code "023" gets the icon_changtongka badge, and every other code gets
            // mycardyuanhape.
            if(CommonFunctions.CityCode.equals("023")){
                yuanView.setBackgroundResource(R.drawable.icon_changtongka);
            }else {
                yuanView.setBackgroundResource(R.drawable.mycardyuanhape);
            }

        }

        @Override
        public void onItemExpand(boolean b) {
            // Expanding shows the nested scores list, and collapsing removes it from the layout
            // with GONE.
            scoresList.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }
}
