/*
 * Builds the feedback submission form as a list of mixed rows. Each row's kind comes from its
 * bean's item type. The constructor starts with an empty list, stores the context, then calls
 * finishInitialize. That call runs registerItemProvider, which installs one provider per form
 * section to bind that kind of row. The same type codes are reused by FeedbackDetailAdapter to
 * label a submitted record.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.ui.provider.FeedbackContactPhoneProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackMapBlankProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackMapLocProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackPicUploadProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackProblemOccurrenceProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackRightNameProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackRouteNameProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackRouteSearchProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackSingleSelectProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackStationSearchProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackStationSelectProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackTextDescribeProvider;
import com.nordalix.feedback.sdk.ui.provider.FeedbackVoiceDescribeProvider;

import java.util.ArrayList;

public class FeedbackSubmitAdapter extends MultipleItemRvAdapter<FeedbackSubmitBean, BaseViewHolder> {

    /**
     * Type codes run 0 to 13; the first ten are written in hex and the rest in decimal. Changing
     * any value also changes how FeedbackDetailAdapter labels stored rows.
     */
    public static final int DEFAULT_TYPE = 0x0;
    public static final int ROUTE_SEARCH_TYPE = 0x1;
    public static final int STATION_SEARCH_TYPE = 0x2;
    public static final int PROBLEM_OCCURRENCE_TYPE = 0x3;
    public static final int PROBLEM_SINGLE_SELECT_TYPE = 0x4;
    public static final int RIGHT_NAME_TYPE = 0x5;
    public static final int ROUTE_NAME_tYPE = 0x6;
    public static final int TEXT_DESCRIBE_TYPE = 0x7;
    public static final int CONTACT_PHONE_TYPE = 0x8;
    public static final int PICTURE_UPLOAD_TYPE = 0x9;
    public static final int STATION_SELECT_TYPE = 10;
    public static final int MAP_LOCATION_ERROR_TYPE = 11;
    public static final int VOICE_DESCRIBE_TYPE = 12;
    public static final int MAP_LOCATION_EMPTY_TYPE = 13;

    /**
     * Read by registerItemProvider when it builds the problem-occurrence provider.
     */
    private Context context;

    public FeedbackSubmitAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        // Must come after the context is stored, because it calls registerItemProvider, which
        // passes context to a provider; without it no providers exist and rows cannot be bound.
        finishInitialize();
    }

    @Override
    protected int getViewType(FeedbackSubmitBean item) {
        // The returned code must equal the view type of one of the registered providers, or that
        // row has no provider to bind it.
        return item.getItemType();
    }

    @Override
    public void registerItemProvider() {
        // Thirteen providers are registered, one for each form section from route search through
        // blank map location.
        mProviderDelegate.registerProvider(new FeedbackRouteSearchProvider());
        mProviderDelegate.registerProvider(new FeedbackStationSearchProvider());
        mProviderDelegate.registerProvider(new FeedbackProblemOccurrenceProvider(context));
        mProviderDelegate.registerProvider(new FeedbackSingleSelectProvider());
        mProviderDelegate.registerProvider(new FeedbackRightNameProvider());
        mProviderDelegate.registerProvider(new FeedbackRouteNameProvider());
        mProviderDelegate.registerProvider(new FeedbackTextDescribeProvider());
        mProviderDelegate.registerProvider(new FeedbackVoiceDescribeProvider());
        mProviderDelegate.registerProvider(new FeedbackContactPhoneProvider());
        mProviderDelegate.registerProvider(new FeedbackPicUploadProvider());
        mProviderDelegate.registerProvider(new FeedbackStationSelectProvider());
        mProviderDelegate.registerProvider(new FeedbackMapLocProvider());
        mProviderDelegate.registerProvider(new FeedbackMapBlankProvider());
    }
}
