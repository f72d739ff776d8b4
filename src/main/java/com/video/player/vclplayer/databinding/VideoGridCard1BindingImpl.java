/*
 * Binds a grid card's cover image, its scale type, a title and a subtitle into a card view. Each
 * of those four setters stores its value, sets its own dirty bit and requests a rebind;
 * executeBindings then updates only the views whose bit, or the full-refresh bit 0x40, is set. The
 * media item and the selected flag are only stored: they set no bit and no view reads them.
 */
package com.video.player.vclplayer.databinding;

import android.databinding.DataBindingComponent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.video.player.vclplayer.R;

public class VideoGridCard1BindingImpl extends VideoGridCard1Binding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no bound value: layout_item goes to slot 4 and check_video to slot
        // 5 of the six slots mapBindings fills; slot 0 is the card itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_item, 4);
        sViewsWithIds.put(R.id.check_video, 5);
    }

    public VideoGridCard1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VideoGridCard1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Only the four bound views have their tags cleared; the two id-only views are found by
        // id.
        this.cardView.setTag(null);
        this.subtitleView.setTag(null);
        this.coverView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit, and every mask in executeBindings includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids map to setters: 6 cover, 11 scale type, 14 title, 1 media, 10 subtitle, 5 selected.
        // These numbers differ from the second grid card's, so an id only means something for the
        // binding it is sent to; unknown ids return false.
        if (6 == variableId) {
            setCoverImage((android.graphics.drawable.BitmapDrawable) variable);
        }
        else if (11 == variableId) {
            setScaleType((android.widget.ImageView.ScaleType) variable);
        }
        else if (14 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (1 == variableId) {
            setMedia((com.video.player.vclplayer.MediaWrapper) variable);
        }
        else if (10 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (5 == variableId) {
            setSelected((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCoverImage(@Nullable BitmapDrawable coverImage) {
        this.mCoverImage = coverImage;
        synchronized(this) {
            // Bits in use: 0x1 cover, 0x2 scale type, 0x4 title, 0x10 subtitle.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setScaleType(@Nullable ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setTitle(@Nullable String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setMedia(@Nullable com.video.player.vclplayer.MediaWrapper Media) {
        this.mMedia = Media;
    }
    public void setSubtitle(@Nullable String subtitle) {
        this.mSubtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Take and reset the bits under the lock so a setter racing with this pass marks the
            // next one instead.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.BitmapDrawable coverImage = mCoverImage;
        android.widget.ImageView.ScaleType scaleType = mScaleType;
        java.lang.String title = mTitle;
        java.lang.String subtitle = mSubtitle;

        // Each mask pairs one property bit with 0x40; e.g. after setTitle("A") alone the flags are
        // 0x4, so only the 0x44 test passes and only the title view changes.
        if ((dirtyFlags & 0x50L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.coverView, coverImage);
        }
        // Drawable and scale type have separate bits, so changing one does not reapply the other.
        if ((dirtyFlags & 0x42L) != 0) {

            this.coverView.setScaleType(scaleType);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
