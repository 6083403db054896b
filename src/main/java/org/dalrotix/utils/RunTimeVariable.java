package org.dalrotix.utils;

/**
 * A named value of one run. The value may be null.
 */
public class RunTimeVariable
{
  private String myName;
  private Object myValue;

  /**
   * Both name and value are stored exactly as passed, and neither is checked.
   */
  public RunTimeVariable(String aName, Object aValue)
  {
    myName = aName;
    myValue = aValue;
  }

  public String getName()
  {
    return myName;
  }

  public Object getValue()
  {
    return myValue;
  }
}
