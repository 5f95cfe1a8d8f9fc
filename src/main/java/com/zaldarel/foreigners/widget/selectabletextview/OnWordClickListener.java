/*
 * Empty abstract listener type that SelectableTextView only stores.
 */
package com.zaldarel.foreigners.widget.selectabletextview;

public abstract class OnWordClickListener {

}
