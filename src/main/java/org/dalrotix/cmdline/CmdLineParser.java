package org.dalrotix.cmdline;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Locale;

import joptsimple.OptionSpecBuilder;

import org.dalrotix.utils.RunTimeData;

/**
 * This is the contract for turning command line arguments into RunTimeData variables. Registered
 * option and flag names become the variable names.
 */
public interface CmdLineParser
{
  /**
   * Commands are matched by their lowercase names, for example KEYWORD_DETAILS is
   * "keyword_details". Locale.ENGLISH keeps them so whatever the default locale.
   */
  public enum COMMANDS
  {
    EXECUTE,
    VALIDATE,
    PREPARE,
    RESTORE,
    INTERFACES,
    KEYWORDS,
    KEYWORD_DETAILS;
    @Override
    public String toString()
    {
      return super.toString().toLowerCase(Locale.ENGLISH);
    }
  }
  public enum OPTION
  {
    HELP,
    COMMAND,
    FILE,
    TESTFILE,
    CONFIGFILE,
    GLOBALCONFIGFILE,
    GROUP,
    TESTGROUP,
    CASE,
    TESTCASE;
    @Override
    public String toString()
    {
      // Locale.ENGLISH keeps the names fixed whatever the default locale, so "CONFIGFILE" is
      // always "configfile".
      return super.toString().toLowerCase(Locale.ENGLISH);
    }
  }

  /**
   * These strings are the values accepted for the command option and the keys of the
   * allowed-command map.
   */
  public static final String EXECUTE   = COMMANDS.EXECUTE.toString();
  public static final String VALIDATE   = COMMANDS.VALIDATE.toString();
  public static final String PREPARE   = COMMANDS.PREPARE.toString();
  public static final String RESTORE   = COMMANDS.RESTORE.toString();
  public static final String INTERFACES   = COMMANDS.INTERFACES.toString();
  public static final String KEYWORDS   = COMMANDS.KEYWORDS.toString();
  public static final String KEYWORD_DETAILS   = COMMANDS.KEYWORD_DETAILS.toString();

  /**
   * These are not command line options. They must already be in RunTimeData when parse is called.
   */
  public static final String BASEDIR = "basedir";
  public static final String USERHOME = "userhome";
  
  /**
   * Each option name is also the RunTimeData variable name its value is stored under.
   */
  public static final String HELP      = OPTION.HELP.toString();
  public static final String COMMAND   = OPTION.COMMAND.toString();
  public static final String FILE      = OPTION.FILE.toString();
  public static final String TESTFILE  = OPTION.TESTFILE.toString();
  public static final String CONFIGFILE  = OPTION.CONFIGFILE.toString();
  public static final String GLOBALCONFIGFILE  = OPTION.GLOBALCONFIGFILE.toString();
  public static final String GROUP     = OPTION.GROUP.toString();
  public static final String TESTGROUP = OPTION.TESTGROUP.toString();
  public static final String CASE      = OPTION.CASE.toString();
  public static final String TESTCASE  = OPTION.TESTCASE.toString();
  
  /**
   * These are filled in during parsing, not given by the user. TESTSUITEDIR is set only when a
   * test file is given.
   */
  public static final String CONFIGDIR  = "configdir";
  public static final String TESTSUITEDIR  = "testsuitedir";
  
/**
 * Parses a set of command line arguments
 * 
 * @param aRtData RunTimeData to add any valid parameters to
 * @param anArgs Command line arguments to be parsed
 * @throws ParameterException In case a parameter error is detected
 */
  public void parse(RunTimeData aRtData, String... anArgs) throws ParameterException;
  
  /**
   * Adds a command to the list of valid commands.  All commands must be defined before the actual
   * parsing starts
   * 
   * @param aCommand Command to add to the list of valid commands.
   */
  public void acceptCommand(String aCommand);
  
  /**
   * Adds a command to the list of valid commands.  All commands must be defined before the actual
   * parsing starts
   * 
   * @param aCommand Command to add to the list of valid commands.
   * @param aDescription Description of the command, to be used in the parser help info
   */
  public void acceptCommand(String aCommand, String aDescription);
  
  /**
   * Sets a command as a default value in case none was specified.  The default command is also
   * part of the list of valid commands, if it has not been specified earlier
   * 
   * @param aCommand Command to set as default. 
   */
  public void setDefaultCommand(String aCommand);
  
  /**
   * Sets a command as a default value in case none was specified.  The default command is also
   * part of the list of valid commands, if it has not been specified earlier
   * 
   * @param aCommand Command to set as default. 
   * @param aDescription Description of the command, to be used in the parser help info
   */
  public void setDefaultCommand(String aCommand, String aDescription);
  
  /**
   * Adds a single option to the list of valid options.
   * 
   * @param anOption The option to be added
   * @return OptionSpecBuilder for chained option parser specifications.
   */
  public OptionSpecBuilder acceptOption(String anOption);
  
  /**
   * Adds a single option to the list of valid options.
   * 
   * @param anOption The option to be added
   * @param aDescription The description used in the parser help info
   * @return OptionSpecBuilder for chained option parser specifications.
   */
  public OptionSpecBuilder acceptOption(String anOption, String aDescription);
  
  /**
   * Adds a list of options to the list of valid options.
   * 
   * @param anOptions The list of options to be added
   * @return OptionSpecBuilder for chained option parser specifications.
   */
  public OptionSpecBuilder acceptOptions(ArrayList<String> anOptions);
  
  /**
   * Adds a list of options to the list of valid options.
   * 
   * @param anOptions The list of options to be added
   * @param aDescription The description used in the parser help info
   * @return OptionSpecBuilder for chained option parser specifications.
   */
  public OptionSpecBuilder acceptOptions(ArrayList<String> anOptions, String aDescription);
  
  /**
   * Prints the help info to the specified PrintStream
   * 
   * @param aStream PrintStream to print the help info to, E.g. System.out
   */
  public void printHelpOn(PrintStream aStream);
  
  /**
   * Adds a flag to the list of valid flags.
   * 
   * @param aFlag The flag to be added
   * @return OptionSpecBuilder for chained option parser specifications.
   */
  public OptionSpecBuilder acceptFlag(String aFlag);
  
  /**
   * Adds a flag to the list of valid flags.
   * 
   * @param aFlag The flag to be added
   * @param aDescription The description used in the parser help info
   * @return OptionSpecBuilder for chained option parser specifications.
   */
  public OptionSpecBuilder acceptFlag(String aFlag, String aDescription);

}
