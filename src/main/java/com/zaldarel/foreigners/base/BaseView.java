package com.zaldarel.foreigners.base;

/**
 * View side of the MVP contracts: presenters show and hide its loading state.
 */
public interface BaseView extends LoadingView {
}
