/*
 * Loads a Drawable through Glide and sets the result as a View's background, sized to the view's
 * measured width and height. The image can have one uniform corner radius (setRoundCorner) or four
 * separate corner values passed to GlideRoundTransform (setCorners). Each method registers a
 * one-shot layout-change listener that starts a load on the next layout. If the view already has a
 * non-zero measured dimension, it also starts a load right away, so an image is produced whether
 * or not the view has been laid out yet. Every load goes into a CustomViewTarget whose clear and
 * failure callbacks are empty, so the existing background is only replaced by a successfully
 * loaded image.
 */
package com.nordalix.common.sdk.util.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nordalix.common.sdk.R;

/**
 * 设置圆角工具类
 */

public class GlideRoundUtils {

    /**
     * 设置圆角背景
     */
    public static void setRoundCorner(final View view, final Drawable model, final float radius, final String tag) {
        // A radius of exactly 0f takes the plain center-crop path. Any other value takes the
        // rounded path, where the float is truncated to int for RoundedCorners, e.g. 12.7f becomes
        // 12.
        if (radius == 0f) {
            // The listener is registered before the measurement check, so a view that has not been
            // laid out yet still gets its image once layout happens.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View vv, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                    // Removing itself first makes the listener one-shot: only the first layout
                    // change after this call starts a load, and later resizes do not reload.
                    view.removeOnLayoutChangeListener(this);
                    // The measured size is read inside the callback, after layout, so override
                    // asks for an image matching the view; e.g. a 300×200 view is decoded at
                    // 300×200 and center-cropped into it.
                    Glide.with(view)
                            .asDrawable()
                            .load(model)
                            .apply(new RequestOptions()
                                    .centerCrop()
                                    .override(view.getMeasuredWidth(), view.getMeasuredHeight()))
                            .into(new CustomViewTarget<View, Drawable>(view) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                                    // The tag stored under R.id.action_container is cast to String
                                    // and compared with the tag passed in. If it no longer matches
                                    // when the image arrives, the result is dropped, so a load
                                    // started for one tag cannot set the background once the view
                                    // carries another.
                                    if (((String) (view.getTag(R.id.action_container))).equals(tag)) {
                                        view.setBackground(resource);
                                    }
                                }

                                // Empty, so when Glide clears this target the background set
                                // earlier stays on the view.
                                @Override
                                protected void onResourceCleared(@Nullable Drawable placeholder) {

                                }

                                // Empty, so a failed load shows no error drawable and leaves the
                                // previous background in place.
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                }
                            });
                }
            });

            // Starts a load now if the view already has a measured size. Either dimension being
            // non-zero is enough, so a 300×0 view also loads here. The listener above stays
            // registered and loads again on the next layout.
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                Glide.with(view)
                        .asDrawable()
                        .load(model)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight()))
                        .into(new CustomViewTarget<View, Drawable>(view) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Unlike the deferred path, this callback applies the result
                                // without comparing tags.
                                view.setBackground(resource);
                            }

                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }
                        });
            }
        } else {
            // Uses the same one-shot listener pattern as the zero-radius branch, with
            // RoundedCorners added after the center crop.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    // There is no asDrawable() call, but load(Drawable) on Glide.with(view)
                    // already builds a Drawable request, so the target's type matches.
                    Glide.with(view)
                            .load(model)
                            .apply(new RequestOptions()
                                    .centerCrop()
                                    .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                    .transform(new RoundedCorners((int) radius)))
                            .into(new CustomViewTarget<View, Drawable>(view) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                                    // Applies the same tag guard as the zero-radius deferred load.
                                    if (((String) (view.getTag(R.id.action_container))).equals(tag)) {
                                        view.setBackground(resource);
                                    }
                                }

                                @Override
                                protected void onResourceCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                }
                            });
                }
            });

            // This immediate rounded load sets no override, so the requested size comes from the
            // target view instead of being fixed to the measured width and height.
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                Glide.with(view)
                        .load(model)
                        .apply(new RequestOptions().centerCrop().transform(new RoundedCorners((int) radius)))
                        .into(new CustomViewTarget<View, Drawable>(view) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The immediate path sets the background with no tag comparison.
                                view.setBackground(resource);
                            }

                            @Override
                            protected void onResourceCleared(@Nullable @org.jetbrains.annotations.Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }
                        });
            }
        }
    }

    /**
     * glide 设置圆角
     */
    public static void setCorners(final View view, final Drawable model,
                          float lt, float rt, float ld, float rd, final String tag) {
        // All four corners at 0f selects a plain load with no crop and no transformation. If any
        // one corner is non-zero, the four values go to GlideRoundTransform instead.
        if (lt == 0f && rt == 0f && ld == 0f && rd == 0f) {
            // This one-shot listener removes itself on the first layout change, then loads at the
            // measured size.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    // Without centerCrop or transform, only override shapes the result; e.g. a
                    // 300×200 view requests a 300×200 image.
                    Glide.with(view)
                            .load(model)
                            .apply(new RequestOptions()
                                    .override(view.getMeasuredWidth(), view.getMeasuredHeight()))
                            .into(new CustomViewTarget<View, Drawable>(view) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // Unlike setRoundCorner's deferred loads, setCorners applies
                                    // every result without a tag comparison.
                                    view.setBackground(resource);
                                }

                                @Override
                                protected void onResourceCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                }
                            });
                }
            });

            // Loads immediately when at least one measured dimension is non-zero. The deferred
            // listener also remains registered, so the next layout loads once more.
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                Glide.with(view)
                        .load(model)
                        .apply(new RequestOptions().override(view.getMeasuredWidth(), view.getMeasuredHeight()))
                        .into(new CustomViewTarget<View, Drawable>(view) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }

                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }
                        });
            }
        } else {

            // Built once from the view's context and the corners in lt, rt, ld, rd order, then
            // shared by both the deferred and the immediate request.
            final GlideRoundTransform glideRoundTransform = new GlideRoundTransform(view.getContext(),
                    lt, rt, ld, rd);

            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    // The transform receives the measured width and height from override as its
                    // target output size.
                    Glide.with(view)
                            .load(model)
                            .apply(new RequestOptions()
                                    .transform(glideRoundTransform)
                                    .override(view.getMeasuredWidth(), view.getMeasuredHeight()))
                            .into(new CustomViewTarget<View, Drawable>(view) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                                    view.setBackground(resource);
                                }

                                @Override
                                protected void onResourceCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                }
                            });
                }
            });

            // Immediate counterpart with the same transform and override, used when the view is
            // already measured at call time.
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                Glide.with(view)
                        .load(model)
                        .apply(new RequestOptions().transform(glideRoundTransform).override(view.getMeasuredWidth(), view.getMeasuredHeight()))
                        .into(new CustomViewTarget<View, Drawable>(view) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }

                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }
                        });
            }
        }
    }
}
