/*
 * Checked exception that reports a rejected command line parameter through its message.
 */
package org.dalrotix.cmdline;

public class ParameterException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ParameterException(String aMessage)
  {
    super(aMessage);
  }
}
