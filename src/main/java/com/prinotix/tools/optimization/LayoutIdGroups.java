/*
 * Holds fixed int arrays split into eight groups of one to six values each. Only singleGroup is
 * public; the rest are private and the class has no methods, so nothing outside this class can
 * read them.
 */
package com.prinotix.tools.optimization;

public final class LayoutIdGroups {
  /**
   * A public array, so any caller gets the same array object and can overwrite its single element
   * for every other reader.
   */
  public static final int[] singleGroup = {
     2130903047
  };
  private static final int[] groupOne = {
     2130903040,
     2130903041,
     2130903042
    };
  private static final int[] groupTwo = {
      2130903049,
      2130903050,
      2130903051,
      2130903052,
      2130903053,
      2130903054
  };
  private static final int[] groupThree = {
      2130903048,
      2130903055,
      2130903056
  };
  private static final int[] groupFour = {2130903045,
      2130903057,
      2130903058
  };
  private static final int[] groupFive = {2130903044,
      2130903046,
      2130903063
  };
  private static final int[] groupSix = {2130903043,
      2130903059,
      2130903060,
      2130903062,
      2130903064,
      2130903065
  };
  private static final int[] groupSeven={
    2130903061
  };
 

}
