package com.calvaren.fada;

import com.calvaren.fada.pointers.IntegerPointer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Statement implements
		Comparable<Statement> {
	private int id;			// an integer uniquely identifying the Statement
	private int first_stmt; 		// the integer identifying the first statement enclosed by this statement (first statement in the THEN part if THIS is a condition)
	private int last_stmt; 			// the integer identifying the last statement enclosed by this statement (Last statement in the THEN part if THIS is a condition)
	private int first_else_stmt;	// if this statement is a condition, then this is the first statement in the ELSE part
	private int last_else_stmt;		// if this statement is a condition, then this is the last statement in the ELSE part
	
	/** reference defined by this statement -If the corresponding statement is a CONDITION then "references" includes both
	 * array references occurring in the loop bounds and within the condition for IF/ELSE ..
	 */
	private References references; 		
	
	/* The two following attributes decide on the kind of statement:
	 * 	- is the statement a program ..		TRUE iff is_main
	 * 	- is the statement a control ..		TRUE iff (!is_main && !is_assign)
	 *  - is the statement an ASSIGNMENT ..	TRUE iff (!is_main && is_assign) ..
	 */
	private boolean			 is_main;
	
	// this is a "multiset" of INEQUATIONS (of EXPRESSIONS) ..
	private List<Inequation> pragma_constraints;
	
	private Statement parent;
	private boolean  is_assign;
	private Assignment assign;
	private Control    control;

	private List<Statement> surrounded_statements;
	
	// only used for control structures .. if construct!!
	// this empty for every other statements or control structures whose Statetment::Kind IS NOT IF_ELSE	
	private List<Statement> surrounded_statements_else_part;
	
	/*************************************************************************************/
	/*                             Pre Initialization Functions                          */
	/*************************************************************************************/
	/**
	 * This method is used to give a value to attribute 'is_assign'. The value of 'is_assign' gives a measure to decide whether this
	 * Statement concerns an assignment or not. 
	 * @param kind is TRUE iff this statement is an assignment
	 */
	private void SetStatementKind(boolean kind){
		is_assign = kind;
	}
	 
    private void SetParent(Statement __stmt){
    	parent = __stmt;
    }

    /**
     * @param __assign of type Assignment
     */
    private void SetAssignment(Assignment __assign){
    	assign = __assign;
    }

    /**
     * @param __ctl of type Control
     */
    private void SetControl(Control __ctl){
		control = __ctl;
    }
   
   /**
    * 
    * @param __stmts .. the list of statements surrounded (enclosed) in this structure
    */
	
	private void SetSurrStmt(List<Statement> __stmts){
		surrounded_statements = __stmts;
	}
	
	private void SetElseSurrStmt(List<Statement> __stmts){
		surrounded_statements_else_part = __stmts;
		
	}

	/*
	 *************************************************************************************
	 * Marks this statement as the program (main)
	 *************************************************************************************
	 */
	private void SetProgram(boolean value){
		is_main = value;
	}
	
	/*************************************************************************************/
	/*					           Internals and Construction Functions                  !!*/    	
	/*************************************************************************************/
	
	private void Serialize(List<Assignment> __assign, List<Control> __control){
		// Pre-order: a control is listed before its body, and the THEN part before the ELSE part.
		// Assignments and controls go to separate lists but keep their relative order.
		if (IsAssignment()){
			__assign.add(GetAssignment());
		}
		else if (IsControl()){
			__control.add(GetControl());
			for(Statement it:GetSurroundedStatements())
				it.Serialize(__assign, __control);
			
			if (GetControl().IsIfElse())
				for(Statement it:GetElseSurroundedStatements())
					it.Serialize(__assign, __control);
			
		}
		else if (IsProgram() ){
			__control.add(GetControl());
			for(Statement it:GetSurroundedStatements())
				it.Serialize(__assign, __control);
		}
		else throw new RuntimeException("Statement::Serialize .... fatal error (inappropriate case)");
	}
	
	/**
	 * Initialize the statement .. either an assignment .. or control structure .... !
	 */
	private void Initialize(){
		// A fresh statement defaults to an assignment with no payload, and the constructors
		// override the kind. Lists start empty so traversals never meet a null list.
		SetProgram(false);
		SetStatementKind(true);
		SetAssignment(null);
		SetControl(null);
		pragma_constraints = new ArrayList<Inequation>();
		surrounded_statements = new ArrayList<Statement>();
		surrounded_statements_else_part = new ArrayList<Statement>();
	}

	private void Set(Assignment assign){
		SetStatementKind(true);
		SetAssignment( assign );
	}
	
	private void Set(Control __control, List<Statement> __surr){
		SetStatementKind(false);
		SetControl(__control);
		SetSurrStmt(__surr);
	}

	private void Set(Control __control, List<Statement> __surr, List<Statement> __surr_else){
		SetStatementKind(false);
		SetControl(__control);
		SetSurrStmt(__surr);
		SetElseSurrStmt(__surr_else);
		// Must come after SetControl, since it acts on the control just stored.
		GetControl().SwitchToIfElse();
	}

	private void Set(List<Statement> __stmts){
		SetProgram(true);
		SetSurrStmt(__stmts);
	}

	private void BuildDomains(Condition __c){
		// The given condition becomes the domain of this statement's references.
		GetReferences().SetDomain(__c);
		if (IsAssignment())
			return;

		// Loop bodies and the THEN part get the outer condition AND the control's regular domain.
		Condition new_domain = new Condition(__c, Condition.Logical_Operator.FADA_AND,this.GetControl().GetRegularDomain() );
		for (Statement it:this.GetSurroundedStatements())
			it.BuildDomains(new_domain);

		if (IsControl() && GetControl().IsIfElse()){
			// The ELSE part gets the outer condition AND the negated regular domain.
			new_domain = new Condition(__c, Condition.Logical_Operator.FADA_AND, this.GetControl().GetRegularDomain().Negate());
			for (Statement it:this.GetElseSurroundedStatements())
				it.BuildDomains(new_domain);
		}
		else return;
	}
	
	
	/*************************************************************************************/
	/*                                  Creation Functions                               */
	/*************************************************************************************/
	/**
	 * This is the constructor used for program ...
	 */
	public Statement(){
		Initialize();
		SetProgram(true);
	}
	
	/**
	 * this is the constructor used for assignment statements!
	 * @param __assign
	 */
	public Statement(Assignment __assign){
		Initialize();
		Set(__assign);
	}
	
	/**
	 * This is the constructor used for the contruction of programs or partial schedules 
	 * @param __stmts
	 */
	public Statement(List<Statement> __stmts){
		Initialize();
		Set(__stmts);
	}
	
	/**
	 * This is the constructor used IF statements ... 
	 * @param __control
	 */
	public Statement(Control __control){
		Initialize();
		SetStatementKind(false);
		SetControl(__control);
	}


	public Statement(Control __control, List<Statement> __surr){
		Initialize();
		Set(__control, __surr);
	}
	
	public Statement(Control __control, List<Statement> __surr, List<Statement> __surr_else){
		Initialize();
		Set(__control, __surr, __surr_else);
	}		
	 
    public void Enclose(Statement stmt, boolean in_else_part){
    	if (!in_else_part)
    		GetSurroundedStatements().add(stmt);
    	else{
    		if ( ! this.IsControl() )
    			throw new RuntimeException("Statement::Enclose ... inappropriate case");
    		// Adding to an ELSE part turns the control into an IF_ELSE; only controls may have an
    		// ELSE part.
    		this.GetControl().SwitchToIfElse();  
    		GetElseSurroundedStatements().add(stmt);
   		}
    	}  // end of Enclose(Statement, boolean)
    
    /**
     * @param assign
     * @param in_else_part
     * Note.. statement is encloned as     Statement(assign) !!!
     */
    public void Enclose(Assignment assign, boolean in_else_part){
    	this.Enclose(new Statement(assign), in_else_part);
    }
	/**
	 * @return the parent
	 */
	public Statement GetParent() {
		return parent;
	}

	// One of the following function should return always TRUE
	public boolean IsAssignment(){
		// is_main overrides is_assign, so exactly one of IsAssignment, IsControl and IsProgram
		// holds.
		if (! is_main && is_assign)
			return true;
		return false;
	}

	public boolean IsControl(){
		if (! is_main && ! is_assign)
			return true;
		return false;
	}

	public boolean IsProgram(){
		return is_main;
	}

	public Assignment GetAssignment(){
		return assign;
	}

	public Control GetControl(){
		return control;
	}
	
	public List<Statement> GetSurroundedStatements(){
		return surrounded_statements;
	}

	public List<Statement> GetElseSurroundedStatements(){
		// This must be used for if_else structures and should not give rise to any exception
		return surrounded_statements_else_part;
	}
	
	 @Override
	 public String toString(){
		 return Print_str();
	 }
    /**
     * @return the statement as a string with no additional TABS before the first string!
     */
    public String Print_str(){
    	return Print_str("");
    }

    /*********************************  Printing Functions  *************************************/
	 /**
     * @param tabs : is the tabs added before the all string!
     * @return the statement as a string, each line prefixed with the given tabs
     */
    public String Print_str(String tabs){
    	String result;
		if (IsAssignment()){
    		result = tabs + GetAssignment().Print_str();
		}
 		else{
 			if (this.IsControl())
 				result = "\n"+tabs + GetControl().Print_str() ;
 			else
 				result = "\n"+tabs + "main";
 			for(Statement it:GetSurroundedStatements())
 				result += "\n" + it.Print_str(tabs + "\t");
 			// ELSE statements are printed right after the THEN ones at the same depth, with no
 			// marker between them.
 			if (!GetElseSurroundedStatements().isEmpty()){
     			for(Statement it:GetElseSurroundedStatements())
     				result += "\n" + it.Print_str(tabs + "\t");			
 			}	
 		}
		return result;
    }

    /**
     * prefix is put before every emitted piece, and each nesting level adds one tab to it.
     */
    public String Regenerate_C_Code(String prefix){
    	String indent ="\t";

		if (IsAssignment()){
			return prefix + GetAssignment().Generate_C_Code() + ";";
		}
    	String result = "";
		if (IsControl()) {
			// A WHILE loop gets a counter declared and zeroed before it.
			if ( GetControl().IsWhileLoop())
				result += prefix + "int " + GetControl().GetLoopCounter() + " = 0;";
 			result += prefix + GetControl().Generate_C_Code();
		}
		if (IsProgram()) 
			result += prefix + "//main";
		result += prefix  + "{";
		// The counter is incremented first thing in the body, so it is 1 during the first
		// iteration.
		if ( IsControl() && GetControl().IsWhileLoop())
			result += prefix + indent + GetControl().GetLoopCounter() + "++;"; 
				
		for(Statement it:GetSurroundedStatements())
			result += it.Regenerate_C_Code(prefix + indent);
		result += prefix + "}";
		// The ELSE block follows the closing brace of the THEN block and is indented one tab
		// deeper than the keyword.
		if (IsControl() && GetControl().IsIfElse()){
			result += prefix + "else";
			result += prefix + indent + "{";
			for(Statement it:GetElseSurroundedStatements())
				result += it.Regenerate_C_Code(prefix + indent);
			result += prefix + indent + "}";			
		}
		return result;
    }

    /***
     * This function aims to make the statement (especially control structures) linked with their parent
     * Set after construction!!
     */
    public void Link2Parent(){
    	// Must be run on the program after construction; GetParent stays null until it has run,
    	// and the upward climb used for flow dependences relies on it.
    	if (IsProgram())
    		SetParent(null);
    	if (IsAssignment())
    		return;
		for(Statement it:GetSurroundedStatements()){
			it.SetParent(this);
			it.Link2Parent();
		}
		if (IsControl() && GetControl().IsIfElse())
			for(Statement it:GetElseSurroundedStatements()){
				it.SetParent(this);
				it.Link2Parent();
			}
		else return;  	
    }
     
    /************************************************************************************************************* 	
     *  						Functions Supporting Maximal Space to Report Free Memory Mapping
     *************************************************************************************************************/

     /**
      * @param array
      * @param __i
      * @param read_stmt
      * @param deep
      * @return
      * This function is used in the computing of optimal FREE MEMORY MAPPING .. we are to assume that several writings cannot occur within 
      * the same loop iteration !
      * Here, the deepest possible wrong interval of the form -1,... preceds that of the form -2 ...preceds that of the form -3 ....
      * therefore, we are to compute all these first!!
      * the parameter __i is to contain the loop counters enclosing the studied LOAD operation
      * super is this .. being the statement where the corresponding load operation is found
      */
     public List<ElementaryDependence> GenerateDeepestOptimalScheduleForFlowDependenciesComputing(String array, FADA_Index __i,int read_stmt,int deep){
     	Statement __stmt = this;
     	List<ElementaryDependence> result = new ArrayList<ElementaryDependence>();
     	Statement __ptr = __stmt, __ptr2;
    	
     	// Climbs from this statement towards the program. It keeps going while the parent is not
     	// the program, so it stops at the statement lying directly in the program, be it a loop
     	// or an IF. Parent links must already be set by Link2Parent.
     	while (!__ptr.GetParent().IsProgram()){
     		__ptr2 = __ptr.GetParent();
     		if (! __ptr2.IsControl())
     			throw new RuntimeException("Statement::GenerateOptimalScheduleForFlowDependenceComputing, fatal error (inappropriate case)");
     		if (__ptr2.GetControl().IsIfElse()){
     			// Only the THEN part is scanned. When __ptr lies in the ELSE part, lastIndexOf
     			// gives -1 and nothing is added at this level.
     			int position = __ptr2.GetSurroundedStatements().lastIndexOf(__ptr);
     			if ( position != -1){
     				// Later siblings are visited from the last one down to position+1, so writes
     				// further down the THEN part come first in the result.
     				for (int i = __ptr2.GetSurroundedStatements().size()-1; i != position;i--){     				
     					Statement it = __ptr2.GetSurroundedStatements().get(i);
     					List<ElementaryDependence> local = it.GenerateReversedConfigs(array,__i, read_stmt, deep);
     					for(ElementaryDependence itr: local)
	     					result.add(itr);
     				}
    	    	}
     		} // end of if ..... IF ELSE...
     		// Each loop left on the way up lowers deep by one, and the statement lying directly in
     		// the program is never counted. Example: for a loop L3 inside L2 inside a top-level
     		// loop L1, deep must be 2 on entry.
     		if (__ptr.IsControl() && __ptr.GetControl().IsLoop()) deep --;
     		__ptr = __ptr2;
     	} // end of while -- loop ..
     	
     	// deep must exactly match the number of loops crossed on the way up; any other value is
     	// fatal.
     	if (deep != 0) throw new RuntimeException("Statement::GenerateOptimalScheduleForFlowDependenceComputing, fatal error( inappropriate value for 'deep')");
     	return result;
     }

     /**
      * @param array
      * @param __i
      * @param read_stmt
      * @param deep
      * @return
      * here, the intervals of dependences are ordered 
      * 	 such that the deepest is reported nearer to the top of the list!!
      */
     public List<ElementaryDependence> GenerateReversedConfigs(String array, FADA_Index __i,int read_stmt,int deep){
    	 // Writes to the array are listed in reverse program order. Children are walked from last
    	 // to first, and for an IF_ELSE the whole THEN part is listed before the ELSE part.
    	 List<ElementaryDependence> result = new ArrayList<ElementaryDependence>();
    	 if (IsAssignment()){
    		 if (GetAssignment().GetLHSArray().equals(array)){
    			 // Only assignments whose left-hand-side array name equals the given one yield a
    			 // dependence; all of them carry the same read_stmt, deep and __i.
    			 ElementaryDependence dep = new ElementaryDependence(read_stmt, GetID(), deep, __i);
    			 result.add(0,dep);
    		 }
    		 return result;
    	 }
    	 
    	 if (IsControl()){
    		 for(int i = GetSurroundedStatements().size()-1; i >= 0; i--){
    			 Statement it = GetSurroundedStatements().get(i);
    			 List<ElementaryDependence> local = it.GenerateReversedConfigs(array,__i, read_stmt, deep);
    			 for(ElementaryDependence itr: local)
	    			 result.add(itr);
    		 }
    		 if (GetControl().IsIfElse()){
    			 for(int i = GetElseSurroundedStatements().size() - 1; i>=0; i--){
    				 Statement it = GetElseSurroundedStatements().get(i);
    				 List<ElementaryDependence> local = it.GenerateReversedConfigs(array,__i, read_stmt, deep);
    				 for(ElementaryDependence itr: local)
	    				 result.add(itr);
    			 }  // end of for it ....
    		 } // end of if /is if else/
    		 return result;
    	 }
    	 if (IsProgram()){
    		 for(int i = GetSurroundedStatements().size()-1; i >= 0; i--){
    			 Statement it = GetSurroundedStatements().get(i);
    			 List<ElementaryDependence> local = it.GenerateReversedConfigs(array,__i, read_stmt, deep);
    			 for(ElementaryDependence itr: local)
	    			 result.add(itr);
    		 }  // end of for it ....
    		 return result;
    	 }
    	 
    	 throw new RuntimeException("Statement::GenerateReversedConfigs, fatal error (unhandled case)");
     }

	// setters-getters	of the few last attributes !
    public void SetID(int __id)
    { id = __id; }
    public void SetReferences(References __references)
    { references = __references; }
	public int GetID() { return id;}
	public References GetReferences() { return references;}

    public void SetEnclosed(int f, int l)
    { first_stmt = f; last_stmt = l; }

    public void GetEnclosed(IntegerPointer f, IntegerPointer l){
    	f.setValue(first_stmt);
    	l.setValue(last_stmt);
    }
    
    public void SetElseEnclosed(int f, int l)
    { first_else_stmt = f; last_else_stmt = l; }

    public void GetElseEnclosed(IntegerPointer f, IntegerPointer l){
    	f.setValue(first_else_stmt);
    	l.setValue(last_else_stmt);
    }

    /**
     * @param __written : the set of written scalars
     * @param __read : the set of read scalars
     */
    public void ReferencedScalars( Set<String> __written, Set<String> __read){
    	if (IsAssignment()){
    		GetAssignment().ReferencedScalars(__written, __read);
    		return;
    	}
    	if (IsProgram()){
    		for (Statement it : GetSurroundedStatements())
    			it.ReferencedScalars(__written, __read);
    		return;
    	};
    	if (IsControl()){
    		// A loop counter counts as written by the loop, and scalars used in bounds or
    		// conditions count as read.
    		if (GetControl().IsLoop()) 
    			__written.add(GetControl().GetLoopCounter());
    		GetControl().ReferencedScalars(__read);
    		for (Statement it : GetSurroundedStatements())
    			it.ReferencedScalars(__written, __read);
    		if (GetControl().IsIfElse()){
    			for (Statement it : GetElseSurroundedStatements())
    				it.ReferencedScalars(__written, __read);
    			return;
    		}	
    		else return;
    		
    	}
    	throw new RuntimeException("Statement::GetReferencedScalars..... fadal error (inapropirate case)");
    }		// end of the function ...
    
    /**
     * @param counters : the counters that are already found in enclosing statements!
     */
  
    public void SingleCounterId(List<String> counters){
    	
    	if (IsAssignment()) 
    		// nothing TO DO ...
    		return;
    	
    	// REGULAR LOOP??
    	if (IsControl() && GetControl().IsLoop()){
    		// gotta traverse the original PROGRAM .. 
    		if (counters.contains( GetControl().GetCounter() )){
    			String new_name = Global.NewCounterName( GetControl().GetCounter(), counters );
    			Map<String, String> __mapping = new HashMap<String, String>();
    			// The rename covers this loop's own bounds and its body; statements after the loop
    			// keep the old name.
    			__mapping.put( GetControl().GetCounter(), new_name );
    			
    			// 1- change the parameters Bounds (and increment) .. if any
    			GetControl().Substitute(__mapping);
    			// 2- propagate in surrounded statements ....
    			for( Statement it : GetSurroundedStatements() )
    				it.Substitute(__mapping);
    			
    			// 3- add the new counter to THE counters .. 
    			counters.add(new_name);
    		}
    		counters.add( GetControl().GetCounter() );
    		for(Statement it : GetSurroundedStatements())
    			it.SingleCounterId(counters);
    		return;
    	}
    	if (IsControl() && (GetControl().IsIf() || GetControl().IsIfElse()) ){
    		for(Statement it : GetSurroundedStatements())
    			it.SingleCounterId(counters);
    		if (GetControl().IsIfElse())
	    		for(Statement it : GetElseSurroundedStatements())
	    			it.SingleCounterId(counters);
    		return;
    	}
    	throw new RuntimeException("Statement::SingleCounterId, Fatal error (inappropriate case)");
    	}
    
    public void SingleCounterId(){
    	
    	if (IsProgram()){
    		// normalisation REPRESENTS A MAIN FUNCTION OF THE PROGRAM .. 
    		List<String> __counters = new ArrayList<String>();
    		for (Statement it :GetSurroundedStatements()){
    			it.SingleCounterId(__counters);
    		}
    		return;
    	}
		// Renaming starts only from the program.
		throw new RuntimeException("Statement::SingleCounterId, fatal error (Given statement is not a function)");
    }
    	
    /**
     * @param __mapping : the mapping used for substitution
     */
    public void Substitute(Map<String,String> __mapping){
    	if (IsAssignment()){
    		GetAssignment().Rename(__mapping);
    		return;
    	}
    	if (IsControl()){
    		GetControl().Substitute(__mapping);
    		for(Statement it : GetSurroundedStatements())
    			it.Substitute(__mapping);
    		if (GetControl().IsIfElse())
    			for(Statement it : GetElseSurroundedStatements())
	    			it.Substitute(__mapping);
    		return;
    	}
    	if (IsProgram()){
    		for(Statement it : GetSurroundedStatements())
    			it.Substitute(__mapping);
    		return;
    	}
    	throw new RuntimeException("Statement::Substitute, fatal error (inappropriate case)");
    }
    
    /**
     * @param ref : The list of references .. to be normalised .. !!
     * @param param : the parameters !! .. because normalisation .. needs identifying the loop counters!!
     */
    public void NormalizeConditions(List<References> ref,List<String> param ) {
    	if (IsAssignment())
    		// assignments have no effect at all!!
    		return;

    	if (IsProgram())
    		for (Statement it : GetSurroundedStatements())
    			it.NormalizeConditions(ref, param);
    	else if ( IsControl() && (GetControl().IsWhileLoop() || GetControl().IsIf() || GetControl().IsIfElse() || GetControl().IsForLoop())){
    		// ref is indexed by statement id, so every control's id must be a valid position in
    		// ref.
    		List<String> loopcounters = ref.get(GetID()).GetCounters();
    		// The loop's own counter is added so that its condition is normalised with it as a
    		// counter and not as a parameter.
    		if (GetControl().IsLoop()) loopcounters.add(GetControl().GetLoopCounter()); // the counter of the loop itself !!!
    		GetControl().NormalizeConditions(GetID(), loopcounters, param );
    		for (Statement it : GetSurroundedStatements())
    			it.NormalizeConditions(ref, param);
    		if (GetControl().IsIfElse())
    			for (Statement it : GetElseSurroundedStatements())
    				it.NormalizeConditions(ref, param);  				
    		else return;
    	}
    	else throw new RuntimeException("Statement::NormalizeConditions, FATAL ERROR (inappropriate case)");
    		
    }
    
    
    /**
     * @param id1
     * @param id2
     * @return TRUE iff, within this statement, the statement identified by id1 comes sequentially BEFORE the one identified by id2 
     */
    public boolean IsSequentiallyBefore(int id1, int id2){
    	// Ids follow textual order, so a first id that is not smaller than the second never comes
    	// before it; equal ids also give FALSE.
    	if (id1 >= id2) return false;

    	if (IsAssignment()) return false;
    	
    	// A control's own id precedes every id it encloses.
    	if ( IsControl() && (id1 == GetID()))
    			return true;
    	
    	if (!IsControl() && !IsProgram())
    			return false;
    	
    	if (IsControl() && GetControl().IsIfElse()){
    		// trivial NO case!
   			if (IsInThenPart(id1) && IsInElsePart(id2)) return false;
    		// will just need to recur!!
   			if (IsInThenPart(id1)){
    			boolean found = false;
    			// Finds the child holding id1. If that child also holds id2, the question is
    			// passed down to it; otherwise any later child holding id2 makes the answer TRUE.
    			// Leaving the loop means neither case happened, which is fatal.
    			for (Statement it : GetSurroundedStatements()){
    				if (!found) {
    					if (it.IsEnclosed(id1)){
    						if (it.IsEnclosed(id2))
    							return (it.IsSequentiallyBefore(id1, id2));
    						else found = true;
    					}
    				}
    				else {
    					if (it.IsEnclosed(id2))
    							return true;
    				}
    			}// end of FOR loop 	
    			throw new RuntimeException("Statement::IsSequentiallyBefore ... fatal error (inappropriate case)[1]]");
   			}// end of IF IsInThenPart	
   			if (IsInElsePart(id1)){
    			boolean found = false;
    			for (Statement it : GetElseSurroundedStatements()){
    				if (!found) {
    					if (it.IsEnclosed(id1)){
    						if (it.IsEnclosed(id2))
    							return (it.IsSequentiallyBefore(id1, id2));
    						else found = true;
    					}
    				}
    				else {
    					if (it.IsEnclosed(id2))
    							return true;
    				}
    			}// end of FOR loop    		
   			throw new RuntimeException("Statement::IsSequentiallyBefore ... fatal error (inappropriate case)[2]");
   			}	// end of IF (IsInElsePart ..)
    	throw new RuntimeException("Statement::IsSequentiallyBefore ... fatal error (inappropriate case)[3]");
    	}

    	// so that you can play cool for FOR LOOP and WHILE LOOP and programs!!
    	boolean found = false;
    	
		// Same search as for the branches of an IF_ELSE, here over the body of a loop or of the
		// program.
		for (Statement it : GetSurroundedStatements()){
			if (!found) {
				if (it.IsEnclosed(id1)){
					if (it.IsEnclosed(id2))
						return (it.IsSequentiallyBefore(id1, id2));
					else found = true;
				}
			}
			else {
				if (it.IsEnclosed(id2))
						return true;
			}
		}// end of FOR loop 	
    	
	throw new RuntimeException("Statement::IsSequentiallyBefore ... fatal error (inappropriate case)[4]");
    }
    
	/**
     * @param id
     * @return TRUE iff this statement encloses the given id ... (this statement can be itself !!)
     * Important Warning!! .. assignment statements return FALSE !(even they encloses themselves), but branches are included ...
     */
	public boolean IsEnclosed(int id){
    	IntegerPointer tf = new IntegerPointer();
    	IntegerPointer tl = new IntegerPointer();
    	// The answer rests only on the ranges stored by SetEnclosed and SetElseEnclosed; the
    	// statement's own id is not checked separately.
    	GetEnclosed(tf, tl);
    	
    	// For an IF_ELSE the range runs from the first THEN statement to the last ELSE statement,
    	// so ELSE ids must follow THEN ids. Example: THEN 5..7 and ELSE 8..9 give 5..9.
    	if (IsControl() && GetControl().IsIfElse()){
    		IntegerPointer ef = new IntegerPointer();
    		IntegerPointer el = new IntegerPointer();
    		GetElseEnclosed(ef, el);
    		if (id >= tf.getValue() && id <= el.getValue())
    			return true;
    		else return false;
    	}
    	else{
	    	if (id >= tf.getValue() && id <= tl.getValue())
	    			return true;
	    	else return false;
    	}
	
    }
    
    /**
     * @param id
     * @return TRUE iff id is enclosed in the THEN part of the enclosing statement
     * this can be an if_else only ..
     */
    
    public boolean IsInThenPart(int id){
    	if (!(IsControl() && GetControl().IsIfElse()))
    		throw new RuntimeException("Statement::IsInThenPart .... fatal error (inaproriate case)");
    	
    	IntegerPointer f = new IntegerPointer();
    	IntegerPointer l = new IntegerPointer();
    	GetEnclosed(f, l);
		// Uses the THEN range stored by SetEnclosed.
		if (id >= f.getValue() && id <= l.getValue())
				return true;
		else return false;
   	
    }
    
    public boolean IsInElsePart(int id){
    	if (!(IsControl() && GetControl().IsIfElse()))
    		throw new RuntimeException("Statement::IsInElsePart .... fatal error (inaproriate case)");

    	IntegerPointer f = new IntegerPointer();
    	IntegerPointer l = new IntegerPointer();
    	GetElseEnclosed(f, l);
		// Uses the ELSE range stored by SetElseEnclosed.
		if (id >= f.getValue() && id <= l.getValue())
				return true;
		else return false;
    	
    }

	public List<Inequation> GetPragmaConstraints() { return pragma_constraints;}
	public void AddPragmaConstraint(Inequation ineq){ GetPragmaConstraints().add(ineq);}
	
	/**
	 * @param __ppts is the set of properties .. to be collected
	 * @param counters are the counters surrounding the current statement!!
	 */
    public void CollectIrregularLoopsProperties(LDemonstrator __ppts,List<String> counters){
    	// Working on a copy keeps the counters added for this loop from reaching its siblings.
    	List<String> enclosing_counters = new ArrayList<String>(counters);
    	
    	if (IsAssignment())
    		return;
    	
    	if (IsProgram()){
    		// Children of the program start with no enclosing counters.
    		List<String> empty = new ArrayList<String>();
    		for (Statement it:GetSurroundedStatements())
    			it.CollectIrregularLoopsProperties(__ppts,empty);
    		return;
    	}
    	
    	// Only WHILE loops whose condition is a single inequation yield a property. It is built
    	// from the enclosing counters before this loop's own counter is added.
    	if ( IsControl() && GetControl().IsWhileLoop() && GetControl().GetCondition().IsLeaf())
    		__ppts.PUSHBACK( LogicalClause.LoopProperty(enclosing_counters,GetControl().GetCounter(),GetControl().GetCondition().GetInequation()) );
    	
    	if ( IsControl() && GetControl().IsLoop() ){
    		enclosing_counters.add( GetControl().GetCounter() );
    		for (Statement it : GetSurroundedStatements())
    			it.CollectIrregularLoopsProperties(__ppts,enclosing_counters);
    		return;
    	}
    	
    	if (IsControl() && GetControl().IsIf()){
    		for(Statement it : GetSurroundedStatements())
    			it.CollectIrregularLoopsProperties(__ppts, enclosing_counters);
    		return;
    	}
    	
    	if (IsControl() && GetControl().IsIfElse()){
    		for(Statement it : GetSurroundedStatements())
    			it.CollectIrregularLoopsProperties(__ppts, enclosing_counters);
    		for(Statement it : GetElseSurroundedStatements())
    			it.CollectIrregularLoopsProperties(__ppts, enclosing_counters);
    		return;
    	}
    	
    	if (IsAssignment())
    		return;    	
    	
    }
	
	// for sorting out the set of statement
	@Override
	public int compareTo(Statement s)
     		{
       			// Statements are ordered by printed text, so two statements that print the same
       			// compare as equal, and a sorted set keeps only one of them.
       			return this.Print_str().compareTo(s.Print_str());
     		}


}
