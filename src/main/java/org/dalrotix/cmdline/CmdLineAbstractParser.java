/*
 * Wraps a jopt-simple OptionParser and keeps its own lists of registered names, so that parse can
 * copy results into RunTimeData by name. Options, flags and commands must be registered through
 * the accept methods before parse is called, and the constructor already registers the help flag
 * and the command option. parse lets jopt-simple read the arguments and rejects a command that is
 * not in the accepted map. It then stores each present option value, and true for each present
 * flag, as a RunTimeVariable.
 */
package org.dalrotix.cmdline;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpecBuilder;

import org.dalrotix.utils.RunTimeData;
import org.dalrotix.utils.RunTimeVariable;

public abstract class CmdLineAbstractParser implements CmdLineParser
{
  private String myApplicationName;
  /**
   * Insertion-ordered, so help lists commands in the order they were accepted. Accepting a name
   * again replaces its description but keeps its place, and an empty string marks a command
   * without a description.
   */
  private HashMap<String, String> myAllowedCommands;
  private ArrayList<String> myAllowedOptions;
  private ArrayList<String> myAllowedFlags;
  private OptionParser myOptionParser;
  /**
   * Kept so that setDefaultCommand can attach a default after construction.
   */
  private ArgumentAcceptingOptionSpec<String> myCommandOptionSpec;

  /**
   * @param anApplicationName The name of the application to use in help info.
   */
  public CmdLineAbstractParser(String anApplicationName)
  {
    myApplicationName = anApplicationName;
    myAllowedCommands = new LinkedHashMap<>();
    myAllowedOptions = new ArrayList<>();
    myAllowedFlags = new ArrayList<>();
    myOptionParser = new OptionParser();
    acceptFlag(HELP, "Prints a usage and short help");
    // acceptOption also adds COMMAND to the option list, so parse copies the chosen command,
    // whether given or defaulted, into RunTimeData like any other option value.
    myCommandOptionSpec = acceptOption(COMMAND, "The action to perform").withRequiredArg().ofType(String.class).describedAs("Command");
  }

  @Override
  public void parse(RunTimeData aRtData, String... anArgs) throws ParameterException
  {
    OptionSet optionSet = myOptionParser.parse(anArgs);
    String command = (String) optionSet.valueOf(COMMAND);
    // A null command, meaning none was given and no default was set, passes unchecked. The match
    // is exact and case sensitive.
    if (command != null)
      if (!myAllowedCommands.containsKey(command))
        throw new ParameterException("Unknown command: " + command);
    // Names registered together as synonyms share one spec, so each name of a two-name option is
    // stored with the same value.
    for (String option : myAllowedOptions)
    {
      Object value = optionSet.valueOf(option);
      if (value != null)
      {
        RunTimeVariable optionVar = new RunTimeVariable(option, value);
        aRtData.add(optionVar);
      }
    }
    for (String flag : myAllowedFlags)
    {
      // Flags carry no argument, so only their presence is recorded, as Boolean true. Absent flags
      // add nothing.
      if (optionSet.has(flag))
      {
        RunTimeVariable flagVar = new RunTimeVariable(flag, true);
        aRtData.add(flagVar);
      }
    }
  }

  @Override
  public void printHelpOn(PrintStream aStream)
  {
    aStream.println("Usage:");
    aStream.println(myApplicationName + " [<options>]");
    aStream.println("");

    aStream.println("Where 'options' is one or more of:");
    try
    {
      myOptionParser.printHelpOn(aStream);
    }
    catch (IOException ex)
    {
      // A failure while writing jopt-simple's part is reported but not rethrown, so the command
      // list is still printed.
      ex.printStackTrace();
    }
    aStream.println("");

    // The commands are listed in the order they were accepted, their descriptions in one column.
    aStream.println("Where 'command' is one of:");
    int tmpWidth = 0;
    for (String command : myAllowedCommands.keySet())
      tmpWidth = Math.max(tmpWidth, command.length());
    for (String command : myAllowedCommands.keySet())
    {
      String tmpDescription = myAllowedCommands.get(command);
      if (tmpDescription.isEmpty())
        aStream.println(command);
      else
        aStream.println(String.format("%-" + tmpWidth + "s  %s", command, tmpDescription));
    }
  }

  @Override
  public OptionSpecBuilder acceptOption(String anOption)
  {
    myAllowedOptions.add(anOption);
    return myOptionParser.accepts(anOption);
  }

  @Override
  public OptionSpecBuilder acceptOption(String anOption, String aDescription)
  {
    myAllowedOptions.add(anOption);
    return myOptionParser.accepts(anOption, aDescription);
  }

  @Override
  public OptionSpecBuilder acceptOptions(ArrayList<String> anOptions)
  {
    myAllowedOptions.addAll(anOptions);
    return myOptionParser.acceptsAll(anOptions);
  }

  @Override
  public OptionSpecBuilder acceptOptions(ArrayList<String> anOptions, String aDescription)
  {
    myAllowedOptions.addAll(anOptions);
    return myOptionParser.acceptsAll(anOptions, aDescription);
  }

  @Override
  public OptionSpecBuilder acceptFlag(String aFlag)
  {
    myAllowedFlags.add(aFlag);
    return myOptionParser.accepts(aFlag);
  }

  @Override
  public OptionSpecBuilder acceptFlag(String aFlag, String aDescription)
  {
    myAllowedFlags.add(aFlag);
    return myOptionParser.accepts(aFlag, aDescription);
  }

  @Override
  public void acceptCommand(String aCommand)
  {
    myAllowedCommands.put(aCommand, "");
  }

  @Override
  public void acceptCommand(String aCommand, String aDescription)
  {
    myAllowedCommands.put(aCommand, aDescription);
  }

  @Override
  public void setDefaultCommand(String aCommand)
  {
    if (!myAllowedCommands.containsKey(aCommand))
      acceptCommand(aCommand);
    // A command that was already accepted keeps its earlier description. The empty array means
    // there are no further default values.
    myCommandOptionSpec.defaultsTo(aCommand, new String[] {});
  }
  
  @Override
  public void setDefaultCommand(String aCommand, String aDescription)
  {
    if (!myAllowedCommands.containsKey(aCommand))
      acceptCommand(aCommand, aDescription);
    myCommandOptionSpec.defaultsTo(aCommand, new String[] {});
  }

}
