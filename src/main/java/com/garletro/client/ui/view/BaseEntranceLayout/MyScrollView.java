/*
 * Declares an empty class; it has no fields or methods.
 */
package com.garletro.client.ui.view.BaseEntranceLayout;

public class MyScrollView {
}
