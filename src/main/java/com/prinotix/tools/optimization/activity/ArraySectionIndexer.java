/*
 * Maps list positions to sections and back for a fast-scroll index, using a running total of
 * per-section counts as each section's start. The constructor fills the first two entries and
 * writes trimmed names, with a space for null, back into the caller's own array.
 */
package com.prinotix.tools.optimization.activity;

import android.widget.SectionIndexer;

import java.util.Arrays;

public final class ArraySectionIndexer implements SectionIndexer {

  private final int[] sectionStarts;
  private final String[] sectionNames; //分段节名称列表
  private final int totalCount;//记录总条数

  public ArraySectionIndexer(String[] sections, int[] counts) {
    sectionNames = sections;
    sectionStarts = new int[2];
    

    int curCount = 0; //已累计的记录条数
    for (int i = 0; i < 2; i++) {
      if (sectionNames[i] == null) {
        sectionNames[i] = " ";
      } else {
        sectionNames[i] = sectionNames[i].trim();
      }
      sectionStarts[i] = curCount;
      curCount = curCount + counts[i]; //累加本段记录条数
    }
    totalCount = curCount;
  }

  // SectionIndexer 接口实现起始位置
  @Override
  public int getPositionForSection(int section) {

    if (section < 0 || section >= sectionNames.length) {
      return -1;
    }
    return sectionStarts[section];
  }

  
  // SectionIndexer 接口实现获取节序号
  @Override
  public int getSectionForPosition(int position) {
    if (position < 0 || position >= totalCount) {
      return -1;
    }
    // A position between two starts falls back to the section below it. For counts {3,5} the
    // starts are {0,3}. Position 5 gives -3 from binarySearch, and -(-3)-2 picks section 1.
    // Position 3 is found directly at index 1.
    int index = Arrays.binarySearch(sectionStarts, position);
    return index >= 0 ? index : -index - 2;
  }

  // SectionIndexer 接口实现获取分节字符串
  @Override
  public Object[] getSections() {
    return sectionNames;
  }
}
