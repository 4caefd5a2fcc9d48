package com.obrinor.common.widget;

/**
 * Implemented by the home tab fragments: HomeActivity tells each one when its tab becomes the
 * selected page and when another tab takes its place.
 */
public interface TitleClickListener {

    void onSelected();

    void onDeselected();
}
