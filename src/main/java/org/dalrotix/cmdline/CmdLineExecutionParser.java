/*
 * Configures a parser for a test runner with seven described commands, three file options
 * converted to File values, and test group and case IDs as Strings. The test file, group and case
 * options each take two synonymous names. parse needs userhome and basedir already present in the
 * RunTimeData as existing directories. It adds configdir, runs the base parsing, and then, unless
 * help was requested, replaces the file options with files resolved after variable substitution.
 */
package org.dalrotix.cmdline;

import java.io.File;
import java.util.ArrayList;

import org.dalrotix.utils.RunTimeData;
import org.dalrotix.utils.RunTimeVariable;

public class CmdLineExecutionParser extends CmdLineAbstractParser
{

  public CmdLineExecutionParser(String anApplicationName)
  {
    super(anApplicationName);
    super.acceptCommand(EXECUTE, "Execute one or more tests, including preparation and restoration");
    super.acceptCommand(VALIDATE, "Validate a Test File, a Test Group or a Test Case");
    super.acceptCommand(PREPARE, "Do all preparational steps for a Test Group or Case");
    super.acceptCommand(RESTORE, "Do all restorational steps for a Test Group or Case");
    super.acceptCommand(INTERFACES, "Prints a list of supported interfaces");
    super.acceptCommand(KEYWORDS, "Prints a list of supported keywords");
    super.acceptCommand(KEYWORD_DETAILS, "Prints details of a keyword, such as description and parameters");
    
    ArrayList<String> testFileOptions = new ArrayList<>();
    testFileOptions.add(FILE);
    testFileOptions.add(TESTFILE);
    // ofType(File.class) makes jopt-simple convert the argument, so the stored value is already a
    // File, although it is not yet substituted or checked.
    super.acceptOptions(testFileOptions, "Test Group File").withRequiredArg().ofType(File.class);

    super.acceptOption(CONFIGFILE, "Individual Configuration File").withRequiredArg().ofType(File.class);
    super.acceptOption(GLOBALCONFIGFILE, "Global Configuration File").withRequiredArg().ofType(File.class);
    
    ArrayList<String> testGroupOptions = new ArrayList<>();
    testGroupOptions.add(GROUP);
    testGroupOptions.add(TESTGROUP);
    super.acceptOptions(testGroupOptions, "Test Group ID").withRequiredArg().ofType(String.class).describedAs("ID");
    
    ArrayList<String> testCaseOptions = new ArrayList<>();
    testCaseOptions.add(CASE);
    testCaseOptions.add(TESTCASE);
    super.acceptOptions(testCaseOptions, "Test Case ID").withRequiredArg().ofType(String.class).describedAs("ID");
  }

  @Override
  public void parse(RunTimeData aRtData, String... anArgs) throws ParameterException
  {
    // Both directories are checked before any argument is read, so even a help request fails when
    // they are missing.
    File userHome = getUserHome(aRtData);
    File baseDir = getBaseDir(aRtData);
    // configdir is always basedir/config and is added whether or not that directory exists.
    File configDir = new File(baseDir, "config");
    RunTimeVariable configDirVar = new RunTimeVariable(CONFIGDIR, configDir);
    aRtData.add(configDirVar);
    
    super.parse(aRtData, anArgs);
    // Unless the help flag is given, a command must be present here, either given or set with
    // setDefaultCommand. A null value throws NullPointerException. The files are not resolved for
    // help, given as flag or command.
    String command = aRtData.getValueAsString(CmdLineParser.COMMAND);
    if (aRtData.getValueAsString(HELP) == null && !command.equalsIgnoreCase(CmdLineParser.HELP))
    {
      // Each step reads the value the base parse just stored and overwrites it with the resolved
      // file.
      setTestGroupFile(aRtData);
      setIndividualConfigFile(aRtData, userHome);
      setGlobalConfigFile(aRtData, baseDir, configDir);
    }
  }

private void setTestGroupFile(RunTimeData aRtData) throws ParameterException
{
  File tmpTestFile = aRtData.getValueAsFile(TESTFILE);
  if (tmpTestFile != null)
  {
    String tmpTestFileName = tmpTestFile.getPath();
    // Variables are substituted first. A result that is still relative resolves against the
    // process working directory, and the error message shows the path as given.
    File testFile = new File(aRtData.substituteVars(tmpTestFileName));
    if (!testFile.exists())
      throw new ParameterException(TESTFILE + " cannot be found: " + tmpTestFileName);
    RunTimeVariable testFileVar = new RunTimeVariable(TESTFILE, testFile);
    aRtData.add(testFileVar);
    // Both synonyms are overwritten, so either name yields the substituted file.
    RunTimeVariable fileVar = new RunTimeVariable(FILE, testFile);
    aRtData.add(fileVar);
    // getParentFile returns null for a bare name such as suite.xml, which has no directory part.
    RunTimeVariable testSuiteDirVar = new RunTimeVariable(TESTSUITEDIR, testFile.getParentFile());
    aRtData.add(testSuiteDirVar);
  }
}

private void setIndividualConfigFile(RunTimeData aRtData, File aUserHome) throws ParameterException
{
  File tmpConfigFile = aRtData.getValueAsFile(CONFIGFILE);
  if (tmpConfigFile != null)
  {
    String individualConfigFileName = aRtData.substituteVars(tmpConfigFile.getPath());
    File individualConfigFile = new File(individualConfigFileName);
    // A relative path goes under the user home, e.g. my.cfg becomes userhome/my.cfg. Unlike the
    // other two files, its existence is not checked.
    if (!individualConfigFile.isAbsolute())
      individualConfigFile = new File(aUserHome, individualConfigFileName);
    RunTimeVariable configFileVar = new RunTimeVariable(CONFIGFILE, individualConfigFile);
    aRtData.add(configFileVar);
  }
}

private void setGlobalConfigFile(RunTimeData aRtData, File aBaseDir, File aConfigDir) throws ParameterException
{
  File tmpGlobalConfigFile = aRtData.getValueAsFile(GLOBALCONFIGFILE);
  if (tmpGlobalConfigFile != null)
  {
    String tmpGlobalConfigFilePath = tmpGlobalConfigFile.getPath();
    String globalConfigFileName = aRtData.substituteVars(tmpGlobalConfigFilePath);
    File globalConfigFile = new File(globalConfigFileName);
    if (!globalConfigFile.isAbsolute())
    {
      // Relative names are looked up in configdir first and then in basedir, e.g. global.cfg tries
      // basedir/config/global.cfg and then basedir/global.cfg.
      globalConfigFile = new File(aConfigDir, globalConfigFileName);
      if (!globalConfigFile.exists())
        globalConfigFile = new File(aBaseDir, globalConfigFileName);
    }
    // This check covers absolute paths and the basedir fallback, and the message quotes the path
    // before substitution.
    if (! globalConfigFile.exists())
      throw new ParameterException(GLOBALCONFIGFILE + " cannot be found: " + tmpGlobalConfigFilePath);
    RunTimeVariable globalConfigFileVar = new RunTimeVariable(GLOBALCONFIGFILE, globalConfigFile);
    aRtData.add(globalConfigFileVar);
  }
}

private File getBaseDir(RunTimeData aRtData) throws ParameterException
{
  File baseDir = aRtData.getValueAsFile(BASEDIR);
  // A missing basedir raises an unchecked Error, while a value that is not a directory raises
  // ParameterException.
  if (baseDir == null)
    throw new Error("basedir is not defined in RunTimeData");
  if (!baseDir.isDirectory())
    throw new ParameterException("basedir is not set or not valid: " + baseDir.getAbsolutePath());
  return baseDir;
}

private File getUserHome(RunTimeData aRtData) throws ParameterException
{
  File userHome = aRtData.getValueAsFile(USERHOME);
  // Same split as getBaseDir: Error when userhome is absent, ParameterException when it is not a
  // directory.
  if (userHome == null)
    throw new Error("userhome is not defined in RunTimeData");
  if (! userHome.isDirectory())
    throw new ParameterException("userhome is not a valid directory: " + userHome.getAbsolutePath());
  return userHome;
}

}
