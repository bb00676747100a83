/*
 * Solves parametric integer programs with the jpip library: the inherited solver state (variables,
 * parameters, inequations) is encoded as rows of rational coefficients, handed to Pip, and the
 * returned solution tree is turned back into a Quast of conditions with FADA_Index leaves. Max
 * first checks whether the constraints are already PIPized; if not, it rewrites them, runs a fresh
 * solver from SolverFactory on the rewritten set, and trims the extra variables from its answer.
 * FromPipQuast, PipListToIndex and PipVectorToExpression work recursively, carrying a map from
 * positions of new Pip parameters to their defining expressions down each branch.
 */
package com.calvaren.fada.integersolver;

import com.calvaren.fada.Condition;
import com.calvaren.fada.Expression;
import com.calvaren.fada.FADA_Index;
import com.calvaren.fada.Inequation;
import com.calvaren.fada.Quast;
import com.calvaren.jpip.Pip;
import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.NumberFactory;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;
import com.calvaren.jpip.solution.NewParameter;
import com.calvaren.jpip.solution.PipList;
import com.calvaren.jpip.solution.PipQuast;
import com.calvaren.jpip.solution.PipSolution;
import com.calvaren.jpip.solution.SubSolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JPipSolver<N extends IntegerNumber<N>> extends Solver {

    private static final Logger log = Logger.getLogger(JPipSolver.class.getName());
    /**
     * Supplies the integer arithmetic for every rational coefficient and for each Pip instance, so
     * all numbers in one solver share a representation.
     */
    private NumberFactory<N> numFactory;

    public JPipSolver(NumberFactory<N> factory) {
        super();
        numFactory = factory;
    }

    /**
     * Builds one row per constraint, in constraint order. Variable and parameter names are first
     * numbered by their position in their lists, and ToVector receives both the ordered lists and
     * these name-to-position maps. A name listed twice keeps its last position, since put
     * overwrites. Each integer coefficient is then wrapped as a RationalNumber.
     */
    private List<List<RationalNumber<N>>> CodeConstraints() {
        log.trace("Code Constraints:");
        Map<String, Integer> var = new HashMap<String, Integer>();
        Map<String, Integer> param = new HashMap<String, Integer>();
        int i = 0;
        for (String it : GetVariables()) {
            var.put(it, i++);
        }
        log.trace("Var: " + var);
        i = 0;
        for (String it : GetParameters()) {
            param.put(it, i++);
        }
        log.trace("Param: " + param);

        List<List<RationalNumber<N>>> result = new ArrayList();
        for (Inequation it : GetConstraints()) {
            List<Integer> vector = it.ToVector(
                    GetVariables(), var,
                    GetParameters(), param);
            ArrayList<RationalNumber<N>> newVector = new ArrayList();
            for (int v : vector) {
                newVector.add(new RationalNumber<N>(numFactory, v));
            }
            result.add(newVector);
        }
        log.trace("CodedConstraints: " + result);
        return result;
    }

    /**
     * When already PIPized, the constraints go straight to Pip with integer solutions requested;
     * the parameter count passed is one more than the parameter list size, and the final
     * initialize flag is true, where Min passes false. Otherwise the else branch builds a
     * rewritten problem and solves it through a new solver.
     */
    @Override
    public Quast Max() {
        if (IsPIPized()) {
            log.trace("IsPIPized");
            log.trace("Launch PIP :============================");
            List<List<RationalNumber<N>>> coded_constraints = CodeConstraints();
            log.trace("Constraints:");
            log.trace(coded_constraints);
            int nVar = GetVariables().size();
            int nParm = GetParameters().size() + 1;
            log.trace("nVar: " + nVar);
            log.trace("nParm: " + nParm);
            log.trace("nIneq: " + coded_constraints.size());
            Pip<N> pip = new Pip<N>(numFactory);
            pip.setIntegerSolution(true);
            pip.initialize(coded_constraints, nVar, nParm, true);
            PipSolution<N> result = pip.solve();
            log.trace("Result: ");
            log.trace(result);
            log.trace("End PIP :============================");
            // The new-parameter map starts empty at the root of the solution tree.
            Map<Integer, Expression> mapping = new HashMap();
            return FromPipQuast(
                    GetIndex(), GetDeep(),
                    GetVariables(), GetParameters(),
                    result, mapping);
        } else
        {
            log.trace("Not IsPIPized");
            // The variable count is read before PIPize, which receives the variable list itself,
            // so the original count is what DropAddedVariables gets afterwards. That list is this
            // solver's own copy made in set, so the caller's list is untouched.
            int nb_variables = GetVariables().size();
            List<Inequation> new_constraints = new ArrayList<Inequation>();

            PIPize(GetVariables(), new_constraints);

            // The second solver is set with pipized true, so its Max takes the direct Pip branch
            // instead of PIPizing again.
            Solver s = SolverFactory.createSolver();
            s.set(GetIndex(), GetDeep(),
                    GetVariables(), GetParameters(), new_constraints, true);
            Quast result = s.Max();

            result.DropAddedVariables(nb_variables);

            return result;
        }
    }

    /**
     * Encodes the constraints as set, without any PIPize step, runs Pip with integer solutions,
     * the plain parameter list size and a false final flag, and converts the result the same way
     * Max does.
     */
    @Override
    public Quast Min() {
        List<List<RationalNumber<N>>> coded_constraints = CodeConstraints();
        Pip<N> pip = new Pip<N>(numFactory);
        pip.setIntegerSolution(true);
        pip.initialize(coded_constraints, GetVariables().size(), GetParameters().size(), false);
        PipSolution<N> result = pip.solve();
        Map<Integer, Expression> mapping = new HashMap();
        return FromPipQuast(
                GetIndex(), GetDeep(),
                GetVariables(), GetParameters(),
                result, mapping);
    }

    /**
     * Returns an empty Quast when Pip reports no solution. Otherwise it first records this node's
     * new parameters, then converts the node: a PipQuast becomes a conditional Quast whose two
     * branches are converted recursively, and a PipList becomes a leaf whose index has one entry
     * per counter. Any other sub-solution also yields an empty Quast.
     */
    private Quast FromPipQuast(
            int __index, int __deep,
            List<String> __counters,
            List<String> __params,
            PipSolution<N> solution,
            Map<Integer, Expression> new_param) {
        if (!solution.hasSolution()) {
            return new Quast();
        }
        // The map is copied, so definitions added at this node reach its descendants but not a
        // sibling branch, which gets the parent's own copy.
        Map<Integer, Expression> __new_param = new HashMap<Integer, Expression>(new_param);
        List<NewParameter<N>> parameters = solution.getParameters();
        // Parameters are added to the map one at a time, so a later one's vector is converted with
        // the earlier definitions present, and PipVectorToExpression's length check counts exactly
        // the parameters defined so far.
        for (NewParameter<N> parm : parameters) {
            int new_rank = parm.getIndex();
            RationalVector<N> vector = parm.getParameters();
            // The vector is multiplied by the inverse of its gcd, and that inverse becomes the
            // divisor. If it is an integer v, the definition is num FADA_DIV v; otherwise, with
            // inverse n/d, it is (d * num) FADA_DIV n. For example, a gcd of 2/3 gives inverse
            // 3/2, so n = 3, d = 2 and the definition is (2 * num) FADA_DIV 3.
            RationalNumber<N> gcd = vector.gcd().inverse();
            vector = vector.multiply(gcd);
            Expression num = PipVectorToExpression(vector, __params, __new_param);
            Expression newparm_def = null;
            if (gcd.isInteger()) {
                int value = (int) gcd.value();
                Expression deno = new Expression(value);
                newparm_def = new Expression(num, Expression.Operation.FADA_DIV, deno);
            } else {
                int n = (int) gcd.getNumerator().value();
                int d = (int) gcd.getDenominator().value();
                Expression exp1 = new Expression(new Expression(d),
                        Expression.Operation.FADA_MUL,
                        num);
                newparm_def = new Expression(exp1, Expression.Operation.FADA_DIV,
                        new Expression(n));
            }
            __new_param.put(new_rank, newparm_def);
        }
        SubSolution<N> sSolution = solution.getSolution();
        if (sSolution instanceof PipQuast) {
            PipQuast<N> __quast = (PipQuast<N>) sSolution;
            // PipVectorToExpression returns the positive part minus the negative part, so its two
            // children become the sides of a >= inequation, which holds exactly when the vector's
            // value is nonnegative.
            Expression ineq = PipVectorToExpression(
                    __quast.getCondition(),
                    __params, __new_param);
            Condition __cond = new Condition(new Inequation(
                    ineq.GetLeftChild(), Inequation.Predicate.FADA_GREATER_EQ,
                    ineq.GetRightChild()));
            log.trace("Cond: " + __cond);
            return new Quast(__cond,
                    FromPipQuast(
                    __index, __deep, __counters, __params,
                    __quast.getThen(), __new_param),
                    FromPipQuast(
                    __index, __deep, __counters, __params,
                    __quast.getElse(), __new_param));
        } else if (sSolution instanceof PipList) {
            PipList<N> list = (PipList<N>) sSolution;
            return new Quast(__index, __deep, __counters,
                    PipListToIndex(list, __counters.size(), __params, __new_param));
        } else {
            return new Quast();
        }
    }

    /**
     * Converts the first __nb_variables vectors of the list, in order and each simplified, into
     * index entries; the list must hold at least that many vectors or get(i) throws.
     */
    private FADA_Index PipListToIndex(PipList<N> __pipl,
            int __nb_variables,
            List<String> __params,
            Map<Integer, Expression> new_param) {
        Map<Integer, Expression> __new_param = new HashMap<Integer, Expression>(new_param);
        List<Expression> result = new ArrayList(__nb_variables);
        List<RationalVector<N>> list = __pipl.getList();
        for (int i = 0; i < __nb_variables; i++) {
            result.add(PipVectorToExpression(list.get(i), __params, __new_param).Simplify());
        }
        return new FADA_Index(result);
    }

    /**
     * Expects the original parameters' coefficients first, then new parameters at the positions
     * given by the map keys, then the constant last, so the length must equal parameters plus new
     * parameters plus one. Positive and negative terms are gathered into two sums and the result
     * is positive minus negative, so no negative literal appears. For example, with params [n, m],
     * no new parameters and vector [2, -1, 3], result_pos is 3 + 2*n and result_neg is 0 + m,
     * giving (3 + 2*n) - m before simplification.
     */
    private Expression PipVectorToExpression(RationalVector<N> __pipv,
            List<String> __param,
            Map<Integer, Expression> new_param) {
        int nb_parameters = __param.size();
        Map<Integer, Expression> __new_param = new HashMap<Integer, Expression>(new_param);
        if (__pipv.getLength() != nb_parameters + __new_param.size() + 1) {
            throw new RuntimeException(
                    "PipVectorToExpression:: Fatal error ... bad List size: "
                    + __pipv.getLength() + " vs "
                    + (nb_parameters + __new_param.size()));
        }
        log.trace("param: " + __param);
        log.trace("pipv: " + __pipv);

        Expression result_pos, result_neg;

        // The constant's sign decides which sum it starts: a constant of -4 puts 0 in the positive
        // sum and 4 in the negative one.
        if (__pipv.get(nb_parameters + __new_param.size()).signum() >= 0) {
            int value = (int) __pipv.get(nb_parameters + __new_param.size()).value();
            result_pos = new Expression(value);
            result_neg = new Expression(0);
        } else {
            int value = (int) __pipv.get(nb_parameters + __new_param.size()).value();
            result_pos = new Expression(0);
            result_neg = new Expression(-1 * value);
        }
        for (int i = 0; i < nb_parameters; i++) {
            // Coefficients are cast to int; 1 and -1 add the bare parameter, and any other value
            // adds its absolute value times the parameter to the matching side.
            int coef = (int) __pipv.get(i).value();
            if (coef != 0) {
                Expression param = new Expression(__param.get(i));
                switch (coef) {
                    case 1:
                        result_pos = new Expression(
                                result_pos, Expression.Operation.FADA_ADD, param);
                        break;
                    case -1:
                        result_neg = new Expression(
                                result_neg, Expression.Operation.FADA_ADD, param);
                        break;
                    case 0:
                        break;
                    default:
                        if (coef > 0) {
                            Expression __coef = new Expression(coef);
                            Expression __term = new Expression(
                                    __coef,
                                    Expression.Operation.FADA_MUL,
                                    param);
                            result_pos = new Expression(
                                    result_pos,
                                    Expression.Operation.FADA_ADD,
                                    __term);
                        } else { // coef < 0
                            Expression __coef = new Expression(-1 * coef);
                            Expression __term = new Expression(
                                    __coef,
                                    Expression.Operation.FADA_MUL,
                                    param);
                            result_neg = new Expression(
                                    result_neg,
                                    Expression.Operation.FADA_ADD,
                                    __term);
                        }
                }
            }
        }
        // New parameters contribute through their defining expressions, each key read directly as
        // a position in the vector.
        for (int i : __new_param.keySet()) {
            Expression param = __new_param.get(i);
            int coef = (int) __pipv.get(i).value();
            switch (coef) {
                case 1:
                    result_pos = new Expression(
                            result_pos, Expression.Operation.FADA_ADD, param);
                    break;
                case -1:
                    result_neg = new Expression(
                            result_neg, Expression.Operation.FADA_ADD, param);
                    break;
                case 0:
                    break;
                default:
                    if (coef > 0) {
                        Expression __coef = new Expression(coef);
                        Expression __term = new Expression(
                                __coef,
                                Expression.Operation.FADA_MUL,
                                param);
                        result_pos = new Expression(
                                result_pos,
                                Expression.Operation.FADA_ADD,
                                __term);
                    } else { // coef < 0
                        Expression __coef = new Expression(-1 * coef);
                        Expression __term = new Expression(
                                __coef,
                                Expression.Operation.FADA_MUL,
                                param);
                        result_neg = new Expression(
                                result_neg,
                                Expression.Operation.FADA_ADD,
                                __term);
                    }
            }
        }
        return new Expression(result_pos.Simplify(),
                Expression.Operation.FADA_SUB,
                result_neg.Simplify());
    }
}
