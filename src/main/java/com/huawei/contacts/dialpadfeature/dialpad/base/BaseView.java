package com.huawei.contacts.dialpadfeature.dialpad.base;

/**
 * A view driven by a presenter.
 *
 * @param <T> the presenter
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
