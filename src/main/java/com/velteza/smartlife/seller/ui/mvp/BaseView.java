/*
 * Empty interface with no methods, implemented by BaseViewImpl as a view type.
 */
package com.velteza.smartlife.seller.ui.mvp;

public interface BaseView
{
}
