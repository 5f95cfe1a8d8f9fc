/*
 * Mutable start and exclusive end of one word, as SelectableTextView fills it.
 */
package com.zaldarel.foreigners.widget.selectabletextview;

public class WordRange {

  private int start;
  private int end;

  public int getStart() {
    return start;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public int getEnd() {
    return end;
  }

  public void setEnd(int end) {
    this.end = end;
  }
}
