/*
 * Base for integer solvers that holds one problem at a time: an index, a depth, ordered variable
 * and parameter names, a list of inequations, and a flag saying whether the constraints are
 * already PIPized. Callers load it with set and then call Max or Min, or use the overloads that do
 * both; subclasses read the state through the protected getters. Two helpers rewrite the
 * constraints before solving: PIPize, and a split of each variable into two nonnegative halves.
 */
package com.calvaren.fada.integersolver;

import com.calvaren.fada.Expression;
import com.calvaren.fada.Global;
import com.calvaren.fada.Inequation;
import com.calvaren.fada.Quast;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class Solver {

    private static final Logger log = Logger.getLogger(Solver.class.getName());
    private List<String> variables;
    private List<String> parameters;
    private List<Inequation> constraints;
    private int index;
    private int deep;
    private boolean is_pipized;

    protected void SetVariables(List<String> var) {
        variables = var;
    }

    protected void SetParameters(List<String> param) {
        parameters = param;
    }

    protected void SetConstraints(List<Inequation> cons) {
        constraints = cons;
    }

    protected void SetIndex(int val) {
        index = val;
    }

    protected void SetDeep(int val) {
        deep = val;
    }

    protected List<String> GetVariables() {
        return variables;
    }

    protected List<String> GetParameters() {
        return parameters;
    }

    protected int GetIndex() {
        return index;
    }

    protected int GetDeep() {
        return deep;
    }

    protected List<Inequation> GetConstraints() {
        return constraints;
    }

    /**
     * Parameters go through Global.RemoveDoubles and variables are copied, so later additions to
     * this solver's variable list leave the caller's list alone; the constraint list is kept as
     * passed, not copied.
     */
    protected void set(
            int __index, int __deep,
            List<String> __var, List<String> __param,
            List<Inequation> __constraints,
            boolean pipized) {
        SetIndex(__index);
        SetParameters(Global.RemoveDoubles(__param));
        SetVariables(new ArrayList<String>(__var));
        SetConstraints(__constraints);
        SetDeep(__deep);
        SetPIPized(pipized);
    }

    /**
     * The public form passes false for the PIPized flag, so subclasses see the constraints as not
     * yet PIPized.
     */
    public void set(
            int __index, int __deep,
            List<String> __var, List<String> __param,
            List<Inequation> __constraints) {
        set(__index, __deep, __var, __param, __constraints, false);
    }

    /**
     * Gives index -1 and empty lists until set is called; the constructor runs it, so Print_str
     * works on a fresh solver.
     */
    protected void Initialize() {
        SetIndex(-1);
        SetPIPized(false);
        variables = new ArrayList();
        parameters = new ArrayList();
        constraints = new ArrayList();
    }

    /**
     * Each constraint's PIPize result is appended to new_ineq in constraint order, and both lists
     * are handed to each call.
     */
    protected void PIPize(List<String> new_var,
            List<Inequation> new_ineq) {
        for (Inequation it : GetConstraints()) {
            new_ineq.add(it.PIPize(new_var, new_ineq));
        }
    }

    protected void SetPIPized(boolean val) {
        is_pipized = val;
    }

    protected boolean IsPIPized() {
        return is_pipized;
    }

    /**
     * For every variable x it adds _pos_x and _neg_x, with x = _pos_x - _neg_x and both >= 0,
     * appending three inequations and two names. The loop walks a copy because var itself grows
     * inside it, and iterating var directly would throw ConcurrentModificationException. For var
     * [i] the result is [i, _pos_i, _neg_i].
     */
    protected void RemoveNegativeVariablesPIPLimitation(
            List<String> var, List<String> param,
            List<Inequation> constraints) {
        List<String> to_be_duplicated = new ArrayList(var);
        for (String it : to_be_duplicated) {
            StringBuilder positive = new StringBuilder();
            StringBuilder negative = new StringBuilder();
            positive.append("_pos_").append(it);
            negative.append("_neg_").append(it);

            Expression sub = new Expression(
                    new Expression(positive.toString()),
                    Expression.Operation.FADA_SUB,
                    new Expression(negative.toString()));
            constraints.add(new Inequation(
                    new Expression(it),
                    Inequation.Predicate.FADA_EQ,
                    sub));
            constraints.add(new Inequation(
                    new Expression(positive.toString()),
                    Inequation.Predicate.FADA_GREATER_EQ,
                    new Expression(0)));
            constraints.add(new Inequation(
                    new Expression(negative.toString()),
                    Inequation.Predicate.FADA_GREATER_EQ,
                    new Expression(0)));
            var.add(positive.toString());
            var.add(negative.toString());
        }
    }

    protected Solver() {
        Initialize();
    }

    public abstract Quast Max();

    public Quast Max(
            int __stmt, int __deep,
            List<String> __var, List<String> __param,
            List<Inequation> __cons) {
        set(__stmt, __deep, __var, __param, __cons);
        return Max();
    }

    public abstract Quast Min();

    /**
     * This overload fixes index and depth at 0.
     */
    public Quast Min(
            List<String> __var, List<String> __param,
            List<Inequation> __cons) {
        set(0, 0, __var, __param, __cons);
        return Min();
    }

    public String toString() {
        return Print_str();
    }

    /**
     * Lists the index, then variables, parameters and constraints, one per line under headings.
     */
    public String Print_str() {
        String result = "\n STMT : ";
        result = result + GetIndex();

        result = result + "\nVariables :";
        for (String it : GetVariables()) {
            result = result + "\n" + it;
        }

        result = result + "\nParameters :";
        for (String it : GetParameters()) {
            result = result + "\n" + it;
        }

        result = result + "\n\nConstraints :";
        for (Inequation it : GetConstraints()) {
            result = result + "\n" + it;
        }

        return result;
    }
}
