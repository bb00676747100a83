/*
 * Represents a logical clause: for all the listed variables, the non-affine and affine inequations
 * imply the right-hand-side terms. Unify resolves two clauses on a pair of non-affine inequations
 * with opposite predicates, using Equal to match their sides and collect equalities on quantified
 * variables. The result is a new clause that holds the leftover inequations and the merged terms.
 * TraduceToQuast turns a fully affine clause into a ContextQuast by maximising with an integer
 * solver. LoopProperty builds the starting clause for a loop, and EliminateDoubles and Copy
 * support these steps.
 */
package com.calvaren.fada;

import com.calvaren.fada.integersolver.Solver;
import com.calvaren.fada.integersolver.SolverFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogicalClause
{
  private static final Logger log = Logger.getLogger(LogicalClause.class.getName());
    private List <String>	variables;
    private List <Inequation>	affine_inequations;
    private List <Inequation>	non_affine_inequations;

    /**
     * Conclusion terms; RHS2Inequations turns each one into one list of inequations, and Print_str
     * prints them after "==>".
     */
    private List <LC_RHS_Term>	rhs;

    private void SetVariables(List <String> __v) {
	variables = __v;
    }

    private void SetAffineInequations(List <Inequation> __ineqs) {
	affine_inequations = __ineqs;
    }

    private void SetNonAffineInequations(List <Inequation> __ineqs) {
	non_affine_inequations = __ineqs;
    }

    private void SetRHS(List<LC_RHS_Term> __i) {
	rhs = __i;
    }
    
    /**
     * The four lists are stored as given and the getters return those same lists, so changing a
     * list passed in or returned also changes this clause; Copy gives a clause with its own lists.
     */
    public LogicalClause(List <String> __var, List <Inequation> __affine, List <Inequation> __non_affine, List<LC_RHS_Term> __lex) {
	SetVariables(__var);
	SetAffineInequations(__affine);
	SetNonAffineInequations(__non_affine);
	SetRHS(__lex);
    }

    public List <String> 	GetVariables() {
	return variables;
    }

    public List <Inequation> 	GetAffineInequations() {
	return affine_inequations;
    }

    public List <LC_RHS_Term>	GetLexRelations() {
	return rhs;
    }

    public List <Inequation> 	GetNonAffineInequations() {
	return non_affine_inequations;
    }

    /**
     * Only the non-affine list decides this; a clause with no inequations at all also counts as
     * affine.
     */
    public boolean 		IsAffine() {
	return non_affine_inequations.isEmpty();
    }

    public String 		toString() {
      return Print_str();
    }
    
    /**
     * Every right-hand-side term gets a leading comma, so two terms print as " ==> ,t1,t2]" and an
     * empty rhs prints " ==> ]".
     */
    public String 		Print_str() {
      String result = "";

      result += "[ for all " + Global.PrintVector(variables) + ",";
      result += "na(" + Global.PrintInequations(non_affine_inequations) + "), ";
      result += "a(" + Global.PrintInequations(affine_inequations) + ")";
      result += " ==> ";
      for( Iterator <LC_RHS_Term> it=rhs.iterator() ; it.hasNext() ; ) {
	result += "," + (it.next()).Print_str();
      }

      result += "]";
      return result;
    }

    /**
     * Returns null if either clause has no non-affine inequation or if no pair unifies; otherwise
     * it returns a new clause built from the first pair found. The outer loop runs over the other
     * clause's inequations and the inner loop over this clause's, so that order decides which pair
     * is used.
     */
    public LogicalClause Unify(LogicalClause __clause, List <String> __param) {
      if (non_affine_inequations.size() > 0 &&
	  __clause.non_affine_inequations.size() > 0) {

	for (Inequation it : __clause.non_affine_inequations) {

	  for (int i = 0; i < non_affine_inequations.size(); i++) {
	    Inequation itg = non_affine_inequations.get(i);
	    // A fresh list for each attempt, because a failed __Unify can still have added equalities
	    // before it returned false.
	    List <Inequation> valid = new ArrayList <Inequation> ();

	    if (__Unify(	itg, variables, 
				it, __clause.variables,
				__param,
				valid) == true) {

	      log.trace("LogicalClause::Unify ... UNIFICATION RÉUSSIE");
	      
	      List <Inequation>	_non_affine;
	      List <Inequation>	_affine;
	      List <LC_RHS_Term>	_lex;
	      List <String>	_var;

	      _non_affine = new ArrayList <Inequation> ();
	      _affine = new ArrayList <Inequation> ();
	      _lex = new ArrayList <LC_RHS_Term> ();
	      _var = new ArrayList <String> ();
	
	      for( int j = 0 ; j < non_affine_inequations.size();j++) {
		Inequation iter = non_affine_inequations.get(j);

		// Drops only the matched inequation of this clause, selected by index.
		if (i != j) {
		  _non_affine.add(iter);
		}
	      }

	      for( int j = 0 ; j < __clause.non_affine_inequations.size();j++) {
		Inequation iter = __clause.non_affine_inequations.get(j);

		// Compares by reference, so every occurrence of the matched object is dropped from the
		// other clause's list.
		if (iter != it) {
		  _non_affine.add(iter);
		}
	      }
	      
	      // Each side should lose exactly one inequation, for example 3 + 2 - 2 = 3 remaining; if
	      // the matched object occurs twice in the other list, fewer remain and a RuntimeException
	      // describing both clauses is thrown.
	      if (non_affine_inequations.size() + 
		  __clause.non_affine_inequations.size() - 2 != 
		  _non_affine.size()) {
		StringBuilder cerr = new StringBuilder();
		
		cerr.append("This :" + Global.PrintInequations(non_affine_inequations) +" size " + non_affine_inequations.size());
		cerr.append("\nclause :" + Global.PrintInequations(__clause.non_affine_inequations) +" size " + __clause.non_affine_inequations.size());
		cerr.append("\n Non affine :" + Global.PrintInequations(_non_affine) +" size " + _non_affine.size());
		cerr.append("\n IT :" + it);
		cerr.append("\n Ineq1 :" + Print_str());
		cerr.append("\n Ineq2 :" + __clause.Print_str());
		cerr.append("\nLogicalClause::Unify ... WARNING (unified term not found)[1]");

		throw new RuntimeException(cerr.toString());
	      }
	      
	      // Duplicates are found by comparing printed forms, with this clause's variables and the
	      // parameters.
	      _non_affine = EliminateDoubles(_non_affine, 
					     variables, __param);
	      log.trace("APRÈS UNIFICATION ......." + 
		   Global.PrintInequations(_non_affine));

	      _affine = Global.MergeInequations(	affine_inequations, 
							__clause.affine_inequations);
	      _affine = Global.EliminateTrueAndDoubles(_affine);
	      // The equalities from unification are added after the true and duplicate elimination, so
	      // that step never removes them.
	      _affine = Global.MergeInequations(_affine,valid);
	      _lex = Global.MergeLC_RHS_Term(	rhs,
						__clause.rhs);
	      _var = Global.MergeVariables(variables,__clause.variables);

	      LogicalClause new_clause = new LogicalClause(_var,_affine,_non_affine,_lex);

	      log.trace("New Clause: " + new_clause);
	      return new_clause;
	    }
	  }
	}

	return null;
      }

      return null;
    }

    /**
     * Only an affine clause is solved; a non-affine clause gives an empty ContextQuast.
     */
    public ContextQuast TraduceToQuast(List< List<Inequation> > env, List <String> __param) {
	if (IsAffine()) {
	
	  Solver	solver = SolverFactory.createSolver();
	  
	  List <Inequation> system = affine_inequations;

	  solver.set(	-1,
			-1, 
			variables,
			__param,
			system);

	  // The solver's maximum over the affine system becomes the branch structure, and the
	  // deduplicated conclusion polyhedra are attached to it.
	  Quast	max = solver.Max();

	   ContextQuast context = Global.TraduceToContextQuast(max, variables, Global.EliminateDoubles(RHS2Inequations()) );

	   // Simplification is done against the environment's inequation lists and the parameters.
	   context = context.Simplify(env, __param);

	// When the simplified result is a leaf with no polyhedron, this builds a quast with condition
	// true, a then-branch whose only polyhedron is {false}, and an empty else-branch.
	if (context.IsLeaf() && context.GetPolyhedrons().isEmpty()) {
	  // Il n'y a pas de solution: le jeux contient une erreur
	    List < List <Inequation> > __false = new ArrayList < List <Inequation> > ();
	    List <Inequation> v = new ArrayList <Inequation> ();

	    v.add(new Inequation(false));
	    __false.add(v);

	    return new ContextQuast(new Condition(new Inequation(true)),
				    new ContextQuast(__false),
				    new ContextQuast());
	}

	  return context;
	}
	else {
	   return new ContextQuast();
	}
    }

    /**
     * Gives one inequation list per conclusion term, in the same order as rhs.
     */
    public List< List<Inequation> > RHS2Inequations() {
	List< List<Inequation> > result = new ArrayList< List<Inequation> >();

	// POLYHEDRONS
	for( Iterator <LC_RHS_Term> it=rhs.iterator() ; it.hasNext() ; ) {
	    (result).add((it.next()).ToInequations());
	}

	return result;
    }

  /**
   * Builds a clause with two copies of the loop counter. For counter "i" and condition c(i), the
   * variables are the enclosing loops plus i1 and i2, the affine part is i1 <= i2, and the
   * non-affine part holds the negated condition on i1 followed by c(i2). The rhs is empty.
   */
  static public LogicalClause LoopProperty(	List <String> enclosing_loops,
						   String loop_counter,
						   Inequation non_affine_condition)
  {

    List <String>	var = new ArrayList <String> (enclosing_loops);

    var.add(loop_counter + "1");
    var.add(loop_counter + "2");

    // COPIE 1
    Map<String, Expression> __map = new HashMap<String, Expression>();
    __map.put(loop_counter, new Expression(loop_counter + "2"));

    // The map is cleared and reused, so each substitution renames the counter to a single copy.
    Inequation copy2 = non_affine_condition.SubstituteByExpression(__map);

    // COPIE 2
    __map.clear();
    __map.put(loop_counter, new Expression(loop_counter + "1"));

    Inequation copy1 = non_affine_condition.Negate(true).SubstituteByExpression(__map);

    List <Inequation>  non_affine = new ArrayList <Inequation> ();
    List <Inequation> affine = new ArrayList <Inequation> ();

    affine.add(new Inequation(new Expression(loop_counter + "1"),
			      Inequation.Predicate.FADA_LESS_EQ,
			      new Expression(loop_counter + "2")));
    
    non_affine.add(copy1);
    non_affine.add(copy2);

    List <LC_RHS_Term> empty = new ArrayList <LC_RHS_Term> ();

    return new LogicalClause(var,affine,non_affine,empty);
  }
  
    /**
     * Keeps the first of each group of inequations whose PrintAll_str texts match, in input order;
     * each new item is compared with every item kept so far.
     */
    public static List <Inequation> EliminateDoubles(List <Inequation> liste,
						     List <String> var, List <String> param) {
	List <Inequation> res = new ArrayList <Inequation> ();
	
	for( Iterator <Inequation> it=liste.iterator() ; it.hasNext() ; ) { 
	    String __ineq;
	    boolean found;
	    Inequation iti = it.next();

	    __ineq = iti.PrintAll_str(var, param);
	    found = false;
	    for( Iterator <Inequation> it2=res.iterator() ; it2.hasNext() ; ) {
      	        if (__ineq.equals((it2.next()).PrintAll_str(var, param))){
		    found = true;
		    break;
		}
	    }
	    if (!found) {
		res.add(iti);
	    }
	}

	return res;
    }

    /**
     * Succeeds only when the predicates are opposite and both sides match through Equal. The right
     * sides are compared first, so the equality list may already hold right-side bindings when the
     * left sides then fail.
     */
    public static boolean __Unify(Inequation ineq1,List<String> var1,Inequation ineq2,List<String> var2,
		List<String> param,List<Inequation> inequations) {

	if( Inequation.Opposite(ineq1.GetPredicate()) != ineq2.GetPredicate()) {
	    return false;
	}
    
	if( Equal(ineq1.GetRHS(), var1, ineq2.GetRHS(), var2, param, inequations) == false) {
	    return false;
	}
    
	if( Equal(ineq1.GetLHS(), var1, ineq2.GetLHS(), var2, param, inequations) == true) {
	    return true;
	}

	return false;
    }

  /* **************************************************************************/
  /*		                UNIFICATION EN PROFONDEUR                   */
  /* **************************************************************************/
    public static boolean Equal(Expression exp1,List<String> var1,Expression exp2,List<String> var2,
    		   List<String> param,List<Inequation> inequations ) {
      // Structural unification of two expression trees; a variable counts as quantified if its
      // name is in the var list of its own side. When a quantified variable meets something
      // different, the method records "variable == other expression" in inequations instead of
      // failing. For example, i in var1 against j+1 adds i == j+1 and returns true.
      if (exp1.IsLeaf() && exp2.IsLeaf()){
	    if (exp1.IsValue() && exp2.IsValue() &&
		exp1.GetValue() == exp2.GetValue()) {
		return true;
	    }
	
	    if( exp1.IsValue() && exp2.IsValue() &&
		exp1.GetValue() != exp2.GetValue()) {
		return false;
	    }

	    if( exp1.IsFunction() && exp2.IsFunction() &&
		!exp1.GetFunctionName().equals(exp2.GetFunctionName())) {
		return false;
	    }
	
	    if(exp1.IsArray() && exp2.IsArray() &&
	       !exp1.GetArrayName().equals(exp2.GetArrayName())) {
		return false;
	    }

	    if (exp1.IsFunction() && exp2.IsFunction() &&
		exp1.GetFunctionName().equals(exp2.GetFunctionName())) {
		
		// Arguments are paired only up to the shorter list, so a difference in argument count is
		// not checked.
		for (int i = 0 ; 
		     i < exp1.GetArguments().size() &&
		     i < exp2.GetArguments().size(); i++) {
		    
		    Expression	it = exp1.GetArguments().get(i);
		    Expression 	it2 = exp2.GetArguments().get(i);
		    
		    if(Equal(it,var1,it2,var2,param,inequations) == false) {
			return false;
		    }
		}

		return true;
	    }

	    if (exp1.IsArray() && exp2.IsArray() &&
		exp1.GetArrayName().equals(exp2.GetArrayName())) { 

		// Array reads must come from the same read statement and have iteration vectors of the
		// same length before the elements are compared.
		if (exp1.GetReadStmt() != exp2.GetReadStmt()) {
		    return false;
		}

		if (exp1.GetIteration().size() != exp2.GetIteration().size()) {
		    return false;
		}

		for (int i = 0 ; 
		     i < exp1.GetIteration().size() &&
		     i < exp2.GetIteration().size(); i++) {
		    
		    Expression	it = exp1.GetIteration().get(i);
		    Expression 	it2 = exp2.GetIteration().get(i);
		    
		    if(Equal(it,var1,it2,var2,param,inequations) == false) {
			return false;
		    }
		}

		// Indices are paired only up to the shorter list.
		for (int i = 0 ; 
		     i < exp1.GetIndex().size() &&
		     i < exp2.GetIndex().size(); i++) {
		    
		    Expression	it = exp1.GetIndex().get(i);
		    Expression 	it2 = exp2.GetIndex().get(i);
		    
		    if (Equal(it,var1,it2,var2,param,inequations) == false) {
			return false;
		    }
		}

		return true;
	    }

	    // A constant never matches a function call or an array read.
	    if( exp1.IsValue() &&
		(exp2.IsFunction() ||
		 exp2.IsArray()) || 
		exp2.IsValue() &&
		(exp1.IsFunction() ||
		 exp1.IsArray())) {
		return false;
	    }

	    // Two quantified variables with the same name need no equality; any other right-hand leaf
	    // is bound to exp1.
	    if (exp1.IsVariable() && var1.contains(exp1.GetVariableName())) {
		if (exp2.IsVariable() && var2.contains(exp2.GetVariableName()) &&
		    exp1.GetVariableName().equals(exp2.GetVariableName())) {
		    // le cas a, a => IGNORE
		}
		else {
		    inequations.add(new Inequation (exp1,Inequation.Predicate.FADA_EQ ,exp2));
		}
	    
		return true;
	    }

	    // Reached only when exp1 is not a quantified variable, so the binding is written with exp2
	    // on the left.
	    if (exp2.IsVariable() && var2.contains(exp2.GetVariableName())) {
		inequations.add(new Inequation (exp2,Inequation.Predicate.FADA_EQ,exp1));
		return true;
	    }

	    if (exp2.IsVariable() && !var2.contains(exp2.GetVariableName()) &&
		exp1.IsVariable() && !var1.contains(exp1.GetVariableName()) &&
		!exp2.GetVariableName().equals(exp1.GetVariableName())) {
		return false;
	    }
	
	    // Two unquantified variables with the same name must also agree on read statement and
	    // iteration vector.
	    if (exp2.IsVariable() && !var2.contains(exp2.GetVariableName()) &&
		exp1.IsVariable() && !var1.contains(exp1.GetVariableName()) &&
		exp2.GetVariableName().equals(exp1.GetVariableName())) {
		// la variable de generale a donner lieu a une structure semblable attention
		// aux iteration
		if (exp1.GetReadStmt() != exp2.GetReadStmt()) {
		    return false;
		}

		if (exp1.GetIteration().size() != exp2.GetIteration().size()) {
		    return false;
		}

		for (int i = 0 ; 
		     i < exp1.GetIteration().size() &&
		     i < exp2.GetIteration().size(); i++) {
		    
		    Expression	it = exp1.GetIteration().get(i);
		    Expression 	it2 = exp2.GetIteration().get(i);
		    
		    if(Equal(it,var1,it2,var2,param,inequations) == false) {
			return false;
		    }
		}

		return true;
	    }

	    // Remaining cases fail, such as a constant against an unquantified variable or a function
	    // against a variable.
	    return false;

	}
	else {
	    // A leaf and a compound tree match only if the leaf is a quantified variable, which is
	    // then bound to the whole subtree.
	    if (exp1.IsLeaf() && !exp2.IsLeaf()) {
		if (exp1.IsVariable() && var1.contains(exp1.GetVariableName())) {
		    inequations.add(new Inequation (exp1,Inequation.Predicate.FADA_EQ,exp2));
		    return true;
		}

		return false;       // ON NE VA PAS PLUS EN PROFONDEUR
	    }
	
	    if(exp2.IsLeaf() && !exp1.IsLeaf()) {

		if(exp2.IsVariable() && var2.contains(exp2.GetVariableName())) {
		    inequations.add(new Inequation (exp2,Inequation.Predicate.FADA_EQ,exp1));
		    return true;
		}
	
		return false;       // ON NE VA PAS PLUS EN PROFONDEUR
	    }
	}
    
	// Both are compound here; the operator must be the same, and then the right child is unified
	// before the left.
	if (exp1.GetOperation() != exp2.GetOperation()) {
	    return false;
	}

	if (Equal(exp1.GetRightChild(), var1, exp2.GetRightChild(), var2, param, inequations) == false) {
	    return false;
	}

	if (Equal(exp1.GetLeftChild(),  var1, exp2.GetLeftChild(), var2, param, inequations) == false) {
	    return false;
	}

	return true;
    }

    /**
     * Copies the four lists into new lists, while the inequation and term objects inside are
     * shared with this clause.
     */
    public LogicalClause Copy() {
	List <Inequation> affine_inequations = new ArrayList <Inequation> (this.affine_inequations);
	List <Inequation> non_affine_inequations = new ArrayList <Inequation> (this.non_affine_inequations);
	List <LC_RHS_Term> rhs = new ArrayList <LC_RHS_Term> (this.rhs);
	List <String> variables = new ArrayList <String> (this.variables);
	return new LogicalClause(variables,affine_inequations,non_affine_inequations,rhs);	
    }
}
