/*
 * Wraps one HwFragmentContainer, built in the constructor from the layout held by an
 * HwFragmentLayoutF, and forwards every call to it unchanged. Callers use it to read or set the
 * selected container and to place fragments into the left and right panes, with or without
 * clearing the back stack. It also adjusts the split mode, display rate and movability, and
 * reaches the pane layouts, the split line and the blur layer views. getHwFragmentContainer
 * exposes the wrapped object for code that needs the library type directly.
 */
package com.android.contacts.hwsdk;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.widget.HwFragmentContainer;

/**
 * Wrapper for HwFragmentContainer.
 */

public class HwFragmentContainerF {
    /**
     * Assigned once in the constructor and never reassigned, so every delegate below reaches the
     * same container.
     */
    private HwFragmentContainer mHwFragmentContainer = null;

    public HwFragmentContainerF(@NonNull Context context,
                                @NonNull HwFragmentLayoutF hwFragmentLayout,
                                @NonNull FragmentManager fragmentManager) {
        // If the HwFragmentLayoutF was given a view that is not an HwFragmentLayout, its layout is
        // null, and that null is passed to the container constructor as is.
        mHwFragmentContainer = new HwFragmentContainer(context,
                hwFragmentLayout.getHwFragmentLayout(), fragmentManager);
    }

    public HwFragmentContainer getHwFragmentContainer(){
        return mHwFragmentContainer;
    }

    public Animator getAnimator(View fragView, int transit, boolean down){
        return mHwFragmentContainer.getAnimator(fragView, transit, down);
    }

    public int getSelectedContainer(){
        return mHwFragmentContainer.getSelectedContainer();
    }

    public void setSelectedContainer(int which){
        mHwFragmentContainer.setSelectedContainer(which);
    }

    public void refreshFragmentLayout(){
        mHwFragmentContainer.refreshFragmentLayout();
    }

    public void initRightContainer(Fragment fragment){
        mHwFragmentContainer.initRightContainer(fragment);
    }

    public void openRightClearStack(Fragment fragment){
        mHwFragmentContainer.openRightClearStack(fragment);
    }

    /**
     * Both fragments go to the container in the order given, old first and then new.
     */
    public void changeRightAddToStack(Fragment oldFragment, Fragment newFragment){
        mHwFragmentContainer.changeRightAddToStack(oldFragment, newFragment);
    }

    public boolean isBackPressed(){
        return mHwFragmentContainer.isBackPressed();
    }

    public int getColumnsNumber(int columnSize ,int mColumnStandardSize){
        return mHwFragmentContainer.getColumnsNumber(columnSize, mColumnStandardSize);
    }

    public void setSelectContainerByTouch(boolean selectContainerByTouch){
        mHwFragmentContainer.setSelectContainerByTouch(selectContainerByTouch);
    }

    public void setDisplayRate(float displayRate){
        mHwFragmentContainer.setDisplayRate(displayRate);
    }

    public ImageView getSplitLine(){
        return mHwFragmentContainer.getSplitLine();
    }

    public ImageView getRightBlurLayer(){
        return mHwFragmentContainer.getRightBlurLayer();
    }

    public void setCanMove(boolean canMove){
        mHwFragmentContainer.setCanMove(canMove);
    }

    public void openLeftClearStack(Fragment fragment){
        mHwFragmentContainer.openLeftClearStack(fragment);
    }

    public void setSplitMode(int mode){
        mHwFragmentContainer.setSplitMode(mode);
    }

    public FrameLayout getLeftLayout(){
        return mHwFragmentContainer.getLeftLayout();
    }

    public FrameLayout getRightLayout(){
        return mHwFragmentContainer.getRightLayout();
    }
}
