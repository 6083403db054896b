/*
 * Exercises CmdLineExecutionParser by parsing argument lists into a RunTimeData and checking the
 * variables it leaves there. Before each test, setUp makes fresh base and home folders under a
 * temporary folder, stores them as BASEDIR and USERHOME, and builds a new parser, so no test sees
 * another's files or settings. The tests cover aliases, derived and resolved paths, exact
 * rejection messages, caller-registered options and help output.
 */
package org.dalrotix.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Locale;

import org.dalrotix.utils.RunTimeData;
import org.dalrotix.utils.RunTimeVariable;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmdLineExecutionParserTest
{
  @Rule
  public TemporaryFolder myFolder = new TemporaryFolder();

  private File myBaseDir;
  private File myUserHome;
  private RunTimeData myRtData;
  private CmdLineExecutionParser myParser;

  @Before
  public void setUp() throws Exception
  {
    myBaseDir = myFolder.newFolder("base");
    myUserHome = myFolder.newFolder("home");
    myRtData = new RunTimeData();
    myRtData.add(new RunTimeVariable(CmdLineParser.BASEDIR, myBaseDir));
    myRtData.add(new RunTimeVariable(CmdLineParser.USERHOME, myUserHome));
    myParser = new CmdLineExecutionParser("runner");
  }

  @Test
  public void fullCommandLineSetsEveryVariable() throws Exception
  {
    File tmpSuite = new File(myBaseDir, "suite.xml");
    tmpSuite.createNewFile();
    // One parse is expected to fill each name and its alias: FILE and TESTFILE, GROUP and
    // TESTGROUP, CASE and TESTCASE, with TESTSUITEDIR set to the folder holding the test file.
    myParser.parse(myRtData, "--command", "execute", "--testfile", tmpSuite.getPath(), "--testgroup", "G1", "--case", "C1");
    assertEquals("execute", myRtData.getValueAsString(CmdLineParser.COMMAND));
    assertEquals(tmpSuite, myRtData.getValueAsFile(CmdLineParser.FILE));
    assertEquals(tmpSuite, myRtData.getValueAsFile(CmdLineParser.TESTFILE));
    assertEquals(myBaseDir, myRtData.getValueAsFile(CmdLineParser.TESTSUITEDIR));
    assertEquals("G1", myRtData.getValueAsString(CmdLineParser.GROUP));
    assertEquals("G1", myRtData.getValueAsString(CmdLineParser.TESTGROUP));
    assertEquals("C1", myRtData.getValueAsString(CmdLineParser.CASE));
    assertEquals("C1", myRtData.getValueAsString(CmdLineParser.TESTCASE));
    // CONFIGDIR is expected as config under the base folder, even though the test never creates
    // that folder.
    assertEquals(new File(myBaseDir, "config"), myRtData.getValueAsFile(CmdLineParser.CONFIGDIR));

    // Under a Turkish default locale, "I" lowercases to a dotless i.
    Locale tmpLocale = Locale.getDefault();
    // With tr as the default locale, lowercasing INTERFACES through that locale would give a
    // dotless i, so this assertion passes only if the name is lowercased independently of the
    // locale.
    Locale.setDefault(Locale.forLanguageTag("tr"));
    try
    {
      assertEquals("interfaces", CmdLineParser.COMMANDS.INTERFACES.toString());
    }
    finally
    {
      // Restores the default locale so that later tests are not affected.
      Locale.setDefault(tmpLocale);
    }
  }

  @Test
  public void pathsResolveAgainstBaseDirConfigDirAndUserHome() throws Exception
  {
    // BASEDIR and USERHOME given as path strings, as a caller may.
    myRtData.add(new RunTimeVariable(CmdLineParser.BASEDIR, myBaseDir.getPath()));
    // Adding under an existing name replaces the File values set in setUp, because RunTimeData
    // keeps one variable per name.
    myRtData.add(new RunTimeVariable(CmdLineParser.USERHOME, myUserHome.getPath()));
    myRtData.add(new RunTimeVariable("stage", "g"));
    new File(myBaseDir, "suite.xml").createNewFile();
    new File(myBaseDir, "g.xml").createNewFile();
    // {basedir} is substituted, giving the suite under the base folder. {nosuch} names no
    // variable, so it stays literal and the path resolves under the home folder without a
    // rejection. {stage}.xml becomes g.xml under the base folder.
    myParser.parse(myRtData, "--command", "validate", "--file", "{basedir}/suite.xml", "--configfile", "{nosuch}/my.xml", "--globalconfigfile", "{stage}.xml");
    assertEquals(new File(myBaseDir, "suite.xml"), myRtData.getValueAsFile(CmdLineParser.TESTFILE));
    assertEquals(new File(myUserHome, "{nosuch}/my.xml"), myRtData.getValueAsFile(CmdLineParser.CONFIGFILE));
    assertEquals(new File(myBaseDir, "g.xml"), myRtData.getValueAsFile(CmdLineParser.GLOBALCONFIGFILE));

    File tmpConfigDir = new File(myBaseDir, "config");
    tmpConfigDir.mkdir();
    new File(tmpConfigDir, "g.xml").createNewFile();
    // g.xml now exists both in the base folder and in its config folder, and the copy in the
    // config folder is expected to win.
    myParser.parse(myRtData, "--command", "validate", "--globalconfigfile", "g.xml");
    assertEquals(new File(tmpConfigDir, "g.xml"), myRtData.getValueAsFile(CmdLineParser.GLOBALCONFIGFILE));
  }

  @Test
  public void badInputIsRejected() throws Exception
  {
    assertRejected("Unknown command: run", "--command", "run");
    assertRejected("globalconfigfile cannot be found: none.xml", "--command", "execute", "--globalconfigfile", "none.xml");
    assertRejected("testfile cannot be found: {basedir}/none.xml", "--command", "execute", "--file", "{basedir}/none.xml");

    // The message shows the absolute path of the missing base folder.
    myRtData.add(new RunTimeVariable(CmdLineParser.BASEDIR, new File(myBaseDir, "none")));
    assertRejected("basedir is not set or not valid: " + new File(myBaseDir, "none").getAbsolutePath(), "--command", "execute");

    // With no BASEDIR at all, parse throws an Error rather than a ParameterException, so
    // assertRejected cannot check this case.
    myRtData = new RunTimeData();
    myRtData.add(new RunTimeVariable(CmdLineParser.USERHOME, myUserHome));
    try
    {
      myParser.parse(myRtData, "--command", "execute");
      fail("no basedir accepted");
    }
    catch (Error ex)
    {
      assertEquals("basedir is not defined in RunTimeData", ex.getMessage());
    }
  }

  @Test
  public void callerRegistrationsAreParsed() throws Exception
  {
    myParser.acceptFlag("verbose", "Prints more");
    myParser.acceptOption("level", "Log level").withRequiredArg();
    myParser.setDefaultCommand("report", "Prints a report");
    // A flag reads back as the string true, an option as its argument, and with no --command the
    // caller's default report is used.
    myParser.parse(myRtData, "--verbose", "--level", "3");
    assertEquals("true", myRtData.getValueAsString("verbose"));
    assertEquals("3", myRtData.getValueAsString("level"));
    assertEquals("report", myRtData.getValueAsString(CmdLineParser.COMMAND));
  }

  @Test
  public void helpListsOptionsAndCommandsAndSkipsFiles() throws Exception
  {
    // No command is given and no default is set.
    myParser.parse(myRtData, "--help", "--file", "none.xml");
    assertEquals("true", myRtData.getValueAsString(CmdLineParser.HELP));
    assertNull(myRtData.getValueAsString(CmdLineParser.TESTSUITEDIR));

    ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
    myParser.printHelpOn(new PrintStream(tmpOut, true));
    String tmpHelp = tmpOut.toString();
    assertTrue(tmpHelp, tmpHelp.contains("--globalconfigfile <File>"));
    assertTrue(tmpHelp, tmpHelp.contains("keyword_details  Prints details of a keyword, such as description and parameters"));
  }

  /**
   * Passes only if parse throws a ParameterException with exactly this message; any other
   * exception escapes and fails the test.
   */
  private void assertRejected(String aMessage, String... anArgs)
  {
    try
    {
      myParser.parse(myRtData, anArgs);
      fail("accepted: " + String.join(" ", anArgs));
    }
    catch (ParameterException ex)
    {
      assertEquals(aMessage, ex.getMessage());
    }
  }
}
