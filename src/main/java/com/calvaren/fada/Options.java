/*
 * Groups program options into inner classes, each of which sets its fields through Default() in
 * its constructor, so calling Default() later resets them. Options creates one processing group
 * and one printing group; the other inner classes are non-static and need an enclosing Options
 * instance.
 */
package com.calvaren.fada;

public class Options {
  public FadaProcessingOptions processing = new FadaProcessingOptions();
  public PrintingOptions printing = new PrintingOptions();


  /**
   * By default logging is off and the file name, prefix and directory are all empty strings.
   */
  public class InputOutput {
    public boolean log;
    public String file_name;
    public String output_prefix;
    public String output_directory;

    public void Default(){
      log = false;
      file_name = "";
      output_prefix = "";
      output_directory = "";
    }

    public InputOutput (){
      Default();
    }
  }

  public class FadaProcessingOptions {
    public boolean apply_structural_analysis;
    public boolean apply_iterative_analysis;

    public void Default(){
      apply_structural_analysis = false;
      apply_iterative_analysis = false;
    }

    public FadaProcessingOptions (){
      Default();
    }

  }

  public class PrintingOptions {
    public boolean tex_printing;
    public boolean command_line_printing;
    public boolean human_friendly;
    public boolean verbose;

    /**
     * Defaults: command-line output on, human-friendly on, TeX output and verbose off.
     */
    public void Default() {
      tex_printing = false;
      command_line_printing = true;
      human_friendly = true;
      verbose = false;
    }

    public PrintingOptions (){
      Default();
    }
  }

  public class GraphPrinting {
    public boolean dg;
    public boolean id;
    public boolean statement;
    public boolean condition;
    public boolean label;
    public boolean relation;
    public boolean bottom;
    
    /**
     * Only statement starts as true; every other graph flag starts as false.
     */
    public void Default() {
      dg = false;
      id = false;
      statement = true;
      condition = false;
      label = false;
      relation = false;
      bottom = false;

    }

    public GraphPrinting (){
      Default();
    }
  }

  public class QuastPrinting {
    public boolean flat;



    public boolean fuzzy;


    /**
     * Defaults to flat set to true and fuzzy set to false.
     */
    public void Default() {
      flat = true;
      fuzzy = false;
    }

    public QuastPrinting (){
      Default();
    }
  }
}
