package org.dalrotix.utils;

import java.io.File;
import java.util.HashMap;

/**
 * The variables of one run, by name. A variable added under a name that is already there replaces
 * the earlier one.
 */
public class RunTimeData
{
  /**
   * A name maps to its latest variable, so adding under an existing name replaces the earlier one.
   */
  private HashMap<String, RunTimeVariable> myVariables = new HashMap<>();

  public void add(RunTimeVariable aVariable)
  {
    myVariables.put(aVariable.getName(), aVariable);
  }

  /**
   * @param aName Name of the variable
   * @return The value as a string, or null where there is no such variable or its value is null
   */
  public String getValueAsString(String aName)
  {
    RunTimeVariable tmpVariable = myVariables.get(aName);
    if (tmpVariable == null || tmpVariable.getValue() == null)
      return null;
    return tmpVariable.getValue().toString();
  }

  /**
   * @param aName Name of the variable
   * @return A File value as it is, any other value as a File of its string, or null where absent
   */
  public File getValueAsFile(String aName)
  {
    RunTimeVariable tmpVariable = myVariables.get(aName);
    if (tmpVariable == null || tmpVariable.getValue() == null)
      return null;
    if (tmpVariable.getValue() instanceof File)
      return (File) tmpVariable.getValue();
    // A string such as a path is turned into a File here, so callers may store BASEDIR either as a
    // File or as a path string.
    return new File(tmpVariable.getValue().toString());
  }

  /**
   * Replaces each {name} in a string with the string value of the variable of that name. A name
   * that is not held, or whose value is null, stays as written.
   * 
   * @param aString String to substitute variables in, e.g. "{basedir}/suite.xml"
   * @return The string with its variables substituted
   */
  public String substituteVars(String aString)
  {
    StringBuilder tmpResult = new StringBuilder();
    int tmpPos = 0;
    while (tmpPos < aString.length())
    {
      int tmpStart = aString.indexOf('{', tmpPos);
      // A '{' with no later '}' stops substitution, and the rest is copied unchanged. For example,
      // "a{b" stays "a{b".
      int tmpEnd = tmpStart < 0 ? -1 : aString.indexOf('}', tmpStart);
      if (tmpEnd < 0)
        break;
      tmpResult.append(aString, tmpPos, tmpStart);
      // The name is everything between the '{' and the first following '}'. So "{a{b}" looks up
      // "a{b".
      String tmpValue = getValueAsString(aString.substring(tmpStart + 1, tmpEnd));
      // An unknown or null-valued name keeps its braces. For example, "{nosuch}/my.xml" comes back
      // unchanged, while "{basedir}/suite.xml" with basedir /x becomes "/x/suite.xml".
      if (tmpValue == null)
        tmpResult.append(aString, tmpStart, tmpEnd + 1);
      else
        tmpResult.append(tmpValue);
      tmpPos = tmpEnd + 1;
    }
    tmpResult.append(aString.substring(tmpPos));
    return tmpResult.toString();
  }
}
