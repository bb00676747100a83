/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.NumberFactory;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;
import com.calvaren.jpip.solution.NewParameter;
import com.calvaren.jpip.solution.PipList;
import com.calvaren.jpip.solution.PipQuast;
import com.calvaren.jpip.solution.PipSolution;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parametric integer programming by Feautrier's lexicographic dual simplex: the lexicographic
 * minimum of x >= 0 (or, with the big parameter M, the maximum of x = M - y) for integer
 * parameters p >= 0, as a tree of context splits, with Gomory cuts that may bring new parameters.
 */
public class Pip<N extends IntegerNumber<N>> {
    private final NumberFactory<N> f;
    private final RationalNumber<N> zero, one;
    private boolean integer;
    private List<List<RationalNumber<N>>> rows;
    private int nVar, nParm;
    private boolean big;

    public Pip(NumberFactory<N> factory) {
        f = factory;
        zero = new RationalNumber<N>(f, 0);
        one = new RationalNumber<N>(f, 1);
    }

    public void setIntegerSolution(boolean integer) {
        this.integer = integer;
    }

    /** Rows [kind, a_1..a_nVar, b_1..b_m, c]: a.x + b.p + c >= 0 (kind 1) or = 0 (kind 0). */
    public void initialize(List<List<RationalNumber<N>>> rows, int nVar, int nParm,
            boolean bigParameter) {
        this.rows = rows;
        this.nVar = nVar;
        this.nParm = nParm;
        this.big = bigParameter;
    }

    public PipSolution<N> solve() {
        return solve(rows, nVar, big ? nParm - 1 : nParm, big);
    }

    /** A tableau row: constant b.(p, q, 1) + al M, plus a.t over the nonbasic columns t. */
    private final class Row {
        List<RationalNumber<N>> a, b;
        RationalNumber<N> al;

        Row(List<RationalNumber<N>> a, List<RationalNumber<N>> b, RationalNumber<N> al) {
            this.a = new ArrayList<>(a);
            this.b = new ArrayList<>(b);
            this.al = al;
        }
    }

    private PipSolution<N> solve(List<List<RationalNumber<N>>> rows, int n, int m, boolean big) {
        List<Row> t = new ArrayList<>();
        for (int j = 0; j < n; j++) {
            t.add(new Row(unit(n, j), zeros(m + 1), zero));
        }
        for (List<RationalNumber<N>> r : rows) {
            if (r.size() != n + m + 2) {
                throw new IllegalArgumentException("row of length " + r.size() + ", expected "
                        + (n + m + 2));
            }
            for (int s = 1; s >= (r.get(0).signum() == 0 ? -1 : 1); s -= 2) {
                RationalNumber<N> k = new RationalNumber<N>(f, s), sum = zero;
                List<RationalNumber<N>> a = scale(r.subList(1, n + 1), k);
                for (RationalNumber<N> v : a) {
                    sum = sum.add(v);
                }
                // with M: x = M - y, so a.x = -a.y + (sum a) M
                t.add(big ? new Row(scale(a, one.negate()), scale(r.subList(n + 1, r.size()), k), sum)
                        : new Row(a, scale(r.subList(n + 1, r.size()), k), zero));
            }
        }
        return pip(t, n, m, new ArrayList<>(), big);
    }

    private PipSolution<N> pip(List<Row> t0, int n, int m, List<List<RationalNumber<N>>> ctx0,
            boolean big) {
        List<Row> t = copy(t0);
        List<List<RationalNumber<N>>> ctx = new ArrayList<>();
        for (List<RationalNumber<N>> r : ctx0) {
            ctx.add(new ArrayList<>(r));
        }
        List<NewParameter<N>> newp = new ArrayList<>();
        while (true) {
            int either = -1;
            boolean pivoted = false;
            for (int i = 0; i < t.size() && !pivoted; i++) {
                Row r = t.get(i);
                int s = sign(r.b, r.al, ctx, m);
                if (s < 0) { // negative everywhere: pivot, or no solution
                    if (r.a.stream().noneMatch(v -> v.signum() > 0)) {
                        return new PipSolution<N>(newp, null);
                    }
                    pivot(t, i);
                    pivoted = true;
                } else if (s == 0 && either < 0) {
                    either = i;
                }
            }
            if (pivoted) {
                continue;
            }
            if (either >= 0) { // sign unknown: split the context
                return split(n, m, ctx, big, newp, t.get(either).b, t, t);
            }
            int cut = -1;
            for (int j = 0; j < n && integer && cut < 0; j++) {
                if (t.get(j).b.stream().anyMatch(v -> !v.isInteger())) {
                    cut = j;
                }
            }
            if (cut < 0) { // feasible and integral: the answer
                List<RationalVector<N>> out = new ArrayList<>();
                for (int j = 0; j < n; j++) {
                    Row r = t.get(j);
                    if (big && r.al.compareTo(one) != 0) {
                        throw new ArithmeticException("unbounded maximum");
                    }
                    out.add(new RationalVector<N>(big ? scale(r.b, one.negate()) : r.b));
                }
                return new PipSolution<N>(newp, new PipList<N>(out));
            }
            Row c = t.get(cut); // Gomory cut on the first non-integral unknown
            List<RationalNumber<N>> g = new ArrayList<>(), fr = new ArrayList<>();
            for (RationalNumber<N> v : c.b) {
                g.add(frac(v.negate()));
            }
            for (RationalNumber<N> v : c.a) {
                fr.add(frac(v));
            }
            if (g.subList(0, m).stream().allMatch(v -> v.signum() == 0)) {
                List<RationalNumber<N>> b = zeros(m);
                b.add(g.get(m).negate());
                t.add(new Row(fr, b, zero));
                continue;
            }
            // q = floor(g(p)) becomes parameter m: D g - D q >= 0, D q + D - 1 - D g >= 0
            RationalNumber<N> d = denominator(g);
            List<RationalNumber<N>> gi = scale(g, d), lo = new ArrayList<>(), hi = new ArrayList<>();
            newp.add(new NewParameter<N>(m, new RationalVector<N>(g)));
            for (Row r : t) {
                r.b.add(m, zero);
            }
            for (List<RationalNumber<N>> r : ctx) {
                r.add(m, zero);
            }
            for (int k = 0; k < m; k++) {
                lo.add(gi.get(k));
                hi.add(gi.get(k).negate());
            }
            lo.add(d.negate());
            lo.add(gi.get(m));
            hi.add(d);
            hi.add(d.subtract(one).subtract(gi.get(m)));
            ctx.add(lo);
            ctx.add(hi);
            List<RationalNumber<N>> qmg = scale(g.subList(0, m), one.negate()); // q - g(p)
            qmg.add(one);
            qmg.add(g.get(m).negate());
            m++;
            if (fr.stream().anyMatch(v -> v.signum() > 0)) {
                t.add(new Row(fr, qmg, zero));
                pivot(t, t.size() - 1);
                continue;
            }
            // no fractional column: the unknown is integral exactly where g(p) = q
            List<Row> integral = copy(t);
            List<RationalNumber<N>> cb = new ArrayList<>();
            for (int k = 0; k < m - 1; k++) {
                cb.add(ceil(c.b.get(k)));
            }
            cb.add(one.negate());
            cb.add(ceil(c.b.get(m)));
            integral.get(cut).b = cb;
            int s = sign(qmg, zero, ctx, m);
            if (s > 0) {
                t = integral;
            } else if (s < 0) {
                return new PipSolution<N>(newp, null);
            } else {
                List<Row> other = copy(t);
                other.add(new Row(fr, qmg, zero));
                return split(n, m, ctx, big, newp, qmg, integral, other);
            }
        }
    }

    private PipSolution<N> split(int n, int m, List<List<RationalNumber<N>>> ctx, boolean big,
            List<NewParameter<N>> newp, List<RationalNumber<N>> cst, List<Row> tThen,
            List<Row> tElse) {
        List<RationalNumber<N>> v = scale(cst, denominator(cst));
        List<List<RationalNumber<N>>> cThen = new ArrayList<>(ctx), cElse = new ArrayList<>(ctx);
        cThen.add(v);
        cElse.add(negMinusOne(v));
        return new PipSolution<N>(newp, new PipQuast<N>(new RationalVector<N>(v),
                pip(tThen, n, m, cThen, big), pip(tElse, n, m, cElse, big)));
    }

    /** -1: negative on the whole context, 1: never negative there, 0: either. */
    private int sign(List<RationalNumber<N>> cst, RationalNumber<N> alpha,
            List<List<RationalNumber<N>>> ctx, int m) {
        if (alpha.signum() != 0) {
            return alpha.signum();
        }
        RationalNumber<N> c = cst.get(m);
        List<RationalNumber<N>> b = cst.subList(0, m);
        // the context is never empty and p, q >= 0, so uniform signs are read directly
        if (c.signum() >= 0 && b.stream().allMatch(v -> v.signum() >= 0)) {
            return 1;
        }
        if (c.signum() < 0 && b.stream().allMatch(v -> v.signum() <= 0)) {
            return -1;
        }
        List<RationalNumber<N>> v = scale(cst, denominator(cst));
        List<List<RationalNumber<N>>> test = new ArrayList<>(ctx);
        test.add(negMinusOne(v));
        if (!feasible(test, m)) {
            return 1;
        }
        test.set(test.size() - 1, v);
        return feasible(test, m) ? 0 : -1;
    }

    /** Has the context an integer point (p, q) >= 0? The same solver, with p, q as unknowns. */
    private boolean feasible(List<List<RationalNumber<N>>> ctx, int m) {
        List<List<RationalNumber<N>>> rows = new ArrayList<>();
        for (List<RationalNumber<N>> r : ctx) {
            List<RationalNumber<N>> row = new ArrayList<>();
            row.add(one);
            row.addAll(r);
            rows.add(row);
        }
        Pip<N> p = new Pip<N>(f);
        p.integer = true;
        return p.solve(rows, m, 0, false).hasSolution();
    }

    /** Pivot on row i, entering the column j with a_j > 0 whose column / a_j is lexmin. */
    private void pivot(List<Row> t, int i) {
        Row p = t.get(i);
        int n = p.a.size(), j = -1;
        for (int k = 0; k < n; k++) {
            if (p.a.get(k).signum() > 0 && (j < 0 || lexLess(t, k, p.a.get(k), j, p.a.get(j)))) {
                j = k;
            }
        }
        RationalNumber<N> pj = p.a.get(j);
        for (int k = 0; k < t.size(); k++) {
            Row r = t.get(k);
            RationalNumber<N> q = r.a.get(j).divide(pj);
            if (k == i || q.signum() == 0) {
                continue;
            }
            for (int c = 0; c < n; c++) {
                r.a.set(c, c == j ? q : r.a.get(c).subtract(q.multiply(p.a.get(c))));
            }
            for (int c = 0; c < r.b.size(); c++) {
                r.b.set(c, r.b.get(c).subtract(q.multiply(p.b.get(c))));
            }
            r.al = r.al.subtract(q.multiply(p.al));
        }
        t.set(i, new Row(unit(n, j), zeros(p.b.size()), zero));
    }

    private boolean lexLess(List<Row> t, int k, RationalNumber<N> dk, int j, RationalNumber<N> dj) {
        for (Row r : t) {
            int s = r.a.get(k).divide(dk).compareTo(r.a.get(j).divide(dj));
            if (s != 0) {
                return s < 0;
            }
        }
        return false;
    }

    private List<Row> copy(List<Row> t) {
        List<Row> out = new ArrayList<>();
        for (Row r : t) {
            out.add(new Row(r.a, r.b, r.al));
        }
        return out;
    }

    private RationalNumber<N> frac(RationalNumber<N> v) {
        return v.subtract(v.floor());
    }

    private RationalNumber<N> ceil(RationalNumber<N> v) {
        return v.negate().floor().negate();
    }

    /** The lcm of the denominators, as a number. */
    private RationalNumber<N> denominator(List<RationalNumber<N>> v) {
        return new RationalNumber<N>(f, new RationalVector<N>(v).gcd().getDenominator(),
                f.valueOf(1));
    }

    private List<RationalNumber<N>> scale(List<RationalNumber<N>> v, RationalNumber<N> k) {
        List<RationalNumber<N>> out = new ArrayList<>();
        for (RationalNumber<N> x : v) {
            out.add(x.multiply(k));
        }
        return out;
    }

    /** The integer opposite of v >= 0: -v - 1 >= 0. */
    private List<RationalNumber<N>> negMinusOne(List<RationalNumber<N>> v) {
        List<RationalNumber<N>> out = scale(v, one.negate());
        out.set(out.size() - 1, out.get(out.size() - 1).subtract(one));
        return out;
    }

    private List<RationalNumber<N>> zeros(int k) {
        return new ArrayList<>(Collections.nCopies(k, zero));
    }

    private List<RationalNumber<N>> unit(int k, int j) {
        List<RationalNumber<N>> out = zeros(k);
        out.set(j, one);
        return out;
    }
}
