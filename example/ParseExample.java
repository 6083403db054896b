/*
 * Runs the command-line parser the way a caller would. It seeds the run data with the working
 * directory and the home directory, then parses the arguments with validate as the command used
 * when none is given. Afterwards it prints either the help text or one line per listed variable.
 */
import java.io.File;

import joptsimple.OptionException;

import org.dalrotix.cmdline.CmdLineExecutionParser;
import org.dalrotix.cmdline.CmdLineParser;
import org.dalrotix.cmdline.ParameterException;
import org.dalrotix.utils.RunTimeData;
import org.dalrotix.utils.RunTimeVariable;

/**
 * Parses its arguments as a caller of the library would, then prints the help or the variables
 * that the parse set.
 */
public class ParseExample
{
  private static final String[] VARIABLES = { CmdLineParser.COMMAND, CmdLineParser.TESTFILE, CmdLineParser.FILE,
      CmdLineParser.TESTSUITEDIR, CmdLineParser.CONFIGFILE, CmdLineParser.GLOBALCONFIGFILE, CmdLineParser.TESTGROUP,
      CmdLineParser.GROUP, CmdLineParser.TESTCASE, CmdLineParser.CASE, CmdLineParser.CONFIGDIR };

  public static void main(String[] anArgs)
  {
    RunTimeData tmpRtData = new RunTimeData();
    tmpRtData.add(new RunTimeVariable(CmdLineParser.BASEDIR, new File(System.getProperty("user.dir"))));
    tmpRtData.add(new RunTimeVariable(CmdLineParser.USERHOME, new File(System.getProperty("user.home"))));
    CmdLineExecutionParser tmpParser = new CmdLineExecutionParser("ParseExample");
    tmpParser.setDefaultCommand(CmdLineParser.VALIDATE);
    try
    {
      tmpParser.parse(tmpRtData, anArgs);
    }
    catch (ParameterException | OptionException ex)
    {
      System.out.println(ex.getMessage());
      // A rejected argument prints only its message and ends the process with status 1, so nothing
      // below runs on bad input.
      System.exit(1);
    }
    if (tmpRtData.getValueAsString(CmdLineParser.HELP) != null)
    {
      tmpParser.printHelpOn(System.out);
      return;
    }
    // A variable that the parse did not set prints as null.
    for (String tmpName : VARIABLES)
      System.out.println(tmpName + " = " + tmpRtData.getValueAsString(tmpName));
  }
}
