package com.ca.commons.jndi.dsml;

import com.ca.commons.functional.Option;
import com.ca.commons.jndi.dsml.xmlbind.AttributeDescription;
import com.ca.commons.jndi.dsml.xmlbind.AttributeValueAssertion;
import com.ca.commons.jndi.dsml.xmlbind.Filter;
import com.ca.commons.jndi.dsml.xmlbind.FilterSet;
import com.ca.commons.jndi.dsml.xmlbind.MatchingRuleAssertion;
import com.ca.commons.jndi.dsml.xmlbind.ObjectFactory;
import com.ca.commons.jndi.dsml.xmlbind.SubstringFilter;
import com.ca.commons.util.ArrayStack;

import java.util.Queue;

import javax.xml.bind.JAXBElement;

/**
 * DSMLFilter visitor interface.
 *
 */
public interface DSMLFilterVisitor {

    /**
     * Called at the start of visiting a filter.
     * @param filter filter at the root of the visit.
     */
    void visitStart(Filter filter);

    /**
     * Visit a present filter.
     * @param desc visiting the attribute description.
     */
    void visitPresent(AttributeDescription desc);

    /**
     * Visiting a equality match filter.
     * @param equality visiting attribute value assertion.
     */
    void visitEqualityMatch(AttributeValueAssertion equality);

    /**
     * Visiting a less than or equal filter.
     * @param loe visiting attribute value assertion.
     */
    void visitLessOrEqual(AttributeValueAssertion loe);

    /**
     * Visiting a greater than or equal filter.
     * @param goe visiting the attribute value assertion.
     */
    void visitGreaterOrEqual(AttributeValueAssertion goe);

    /**
     * Visiting a substring filter.
     * @param substrings visiting the substring filter.
     */
    void visitSubstrings(SubstringFilter substrings);

    /**
     * Visiting a logical or filter
     * @param orSet visiting the or filter.
     */
    void visitOr(FilterSet orSet);

    /**
     * Visiting an and filter.
     * @param andSet visiting an and filter.
     */
    void visitAnd(FilterSet andSet);

    /**
     * Visiting a not filter.
     * @param notFilter visting a not filter.
     */
    void visitNot(Filter notFilter);

    /**
     * Visiting approximate matching filter.
     * @param approx visiting the attribute value assertion.
     */
    void visitApproxMatch(AttributeValueAssertion approx);

    /**
     * Visiting an extensible matching filter.
     * @param extensible visiting the matching rule assertion.
     */
    void visitExtensibleMatch(MatchingRuleAssertion extensible);

    /**
     * Has the visitor cancelled visiting filter elements.
     * @return true if filter elements iteration was cancelled.
     */
    boolean isAborted();

    /**
     * Filter visitor implementation with no-op visitor methods.
     */
    class Adapter implements DSMLFilterVisitor{
        /**
         * Once set, the flag is never cleared, so an aborted instance reports aborted for the rest
         * of its life and cannot be reused for a fresh visit.
         */
        private boolean abort = false;

        /**
         * Allow subclass implementations to cancel filter visiting.
         */
        protected void abort(){
            abort = true;
        }

        public boolean isAborted() {
            return abort;
        }

        public void visitStart(Filter filter) {
        }

        public void visitAnd(FilterSet andSet) {
        }

        public void visitApproxMatch(AttributeValueAssertion approx) {
        }

        public void visitEqualityMatch(AttributeValueAssertion equality) {
        }

        public void visitExtensibleMatch(MatchingRuleAssertion extensible) {
        }

        public void visitGreaterOrEqual(AttributeValueAssertion goe) {
        }

        public void visitLessOrEqual(AttributeValueAssertion loe) {
        }

        public void visitNot(Filter notFilter) {
        }

        public void visitOr(FilterSet orSet) {
        }

        public void visitPresent(AttributeDescription desc) {
        }

        public void visitSubstrings(SubstringFilter substrings) {
        }
    }

    /**
     * Convert any filter to it's element equivalent.
     *
     */
    class ElementConversion implements DSMLFilterVisitor{
        private final ObjectFactory factory;
        /**
         * Stays none until a visit method runs. Each visit method overwrites it, so after several
         * calls only the last visited element is kept.
         */
        private Option<JAXBElement<?>> element = Option.none();

        /**
         * Create an element conversion visitor using the given provided element factory.
         * @param factory factory to use to create elements.
         */
        public ElementConversion( ObjectFactory factory ){
            this.factory = factory;
        }

        public void visitStart(Filter filter) {
            //upstream caller is responsible for detection of filter where
            //the root filter is not an element.
        }

        /**
         * Replaces any earlier result rather than combining them.
         */
        private void element( JAXBElement<?> e ){
            element = Option.some(e);
        }

        public void visitAnd(FilterSet andSet) {
            element( factory.createFilterSetAnd(andSet) );
        }

        public void visitApproxMatch(AttributeValueAssertion approx) {
            element( factory.createFilterSetApproxMatch( approx ) );
        }

        public void visitEqualityMatch(AttributeValueAssertion equality) {
            element( factory.createFilterSetEqualityMatch( equality ) );
        }

        public void visitExtensibleMatch(MatchingRuleAssertion extensible) {
            element( factory.createFilterSetExtensibleMatch( extensible ) );
        }

        public void visitGreaterOrEqual(AttributeValueAssertion goe) {
            element( factory.createFilterSetGreaterOrEqual( goe ) );
        }

        public void visitLessOrEqual(AttributeValueAssertion loe) {
            element( factory.createFilterSetLessOrEqual(loe));
        }

        public void visitNot(Filter filter) {
            element( factory.createFilterSetNot(filter) );
        }

        public void visitOr(FilterSet orSet) {
            element( factory.createFilterSetOr(orSet) );
        }

        public void visitPresent(AttributeDescription desc) {
            element( factory.createFilterSetPresent( desc ) );
        }

        public void visitSubstrings(SubstringFilter substrings) {
            element(factory.createFilterSetSubstrings( substrings ) );
        }

        /**
         * Get the found element filter.
         * @return conversion result if not null.
         * @throws IllegalStateException when the filter element has not yet been visited.
         */
        public JAXBElement<?> element() {
            // Throws if no visit method has run since construction.
            return element.throwIfNone( new IllegalStateException("Element value not yet available"));
        }

        public boolean isAborted() {
            // This visitor never aborts, so traversal always runs to the end.
            return false;
        }
    }

    /**
     * Recursive filter visitor implementation where the logical visit methods
     * (and, or, not) delegate to the sub-filters calling back to the respective
     * callback methods.
     *
     */
    abstract static class Recursive extends DSMLFilterVisitor.Adapter {

        /**
         * Current state within this visitation.
         */
        protected enum State { TOP, OR, AND, NOT }

        /**
         * Recursion frame.
         */
        private static final class Rec {
            final State state;
            final Filter filter;
            final FilterSet set;

            Rec(State state, Filter filter, FilterSet set) {
                this.state = state;
                this.filter = filter;
                this.set = set;
            }
        }

        /**
         * The frames work as a stack: each add is paired with a remove in the same method, so
         * remove() must take back the frame most recently added. Callers need nesting deeper than
         * 10 to rely on the collection growing.
         */
        private final Queue<Rec> recs = ArrayStack.newInstance(10);

        /**
         * Get the current state.
         * @return current state.
         */
        protected State currentState(){
            // Only valid after visitStart has pushed the TOP frame. Before that there is no frame
            // to read.
            return recs.peek().state;
        }

        /**
         * Get the current filter.
         * @return current filter.
         * @throws IllegalStateException if current state is a filter container.
         */
        protected Filter currentFilter() {
            final Rec rec = recs.peek();
            // AND and OR frames carry a set and never a filter.
            if (rec.state == State.OR || rec.state == State.AND) {
                assert rec.filter == null;
                throw new IllegalStateException();
            }
            return rec.filter;
        }

        /**
         * Get the current filter set.
         * @return current filter set.
         * @throws IllegalStateException if the current state is not a filter set.
         */
        protected FilterSet currentSet() {
            final Rec rec = recs.peek();
            // TOP and NOT frames carry a filter and never a set.
            if (rec.state == State.TOP || rec.state == State.NOT) {
                assert rec.set == null;
                throw new IllegalStateException();
            }
            return rec.set;
        }

        /**
         * Test if the current state is a filter set.
         * @return true if the current state is a filter set.
         */
        protected final boolean isCurrentSet() {
            final State st = currentState();
            return st == State.AND || st == State.OR;
        }

        /**
         * Test if the current state is a filter.
         * @return true if the current state is a filter.
         */
        protected final boolean isCurrentFilter() {
            final State st = currentState();
            return st == State.TOP || st == State.NOT;
        }

        @Override
        public void visitStart(Filter filter) {
            // The TOP frame is pushed here and never removed, so it stays at the bottom for the
            // whole visit. Each further visitStart call stacks another one.
            recs.add(new Rec(State.TOP, filter, null));
            super.visitStart(filter);
        }

        @Override
        public void visitAnd(FilterSet andSet) {
            // The frame is pushed before the children are visited, so leaf callbacks can ask
            // currentState or currentSet which container they are in.
            recs.add(new Rec(State.AND, null, andSet));
            for (JAXBElement<?> e : andSet.getFilterGroup()) {
                // Abort is checked before each child, so the remaining siblings are skipped once a
                // child calls abort.
                if (isAborted())
                    break;
                DSMLFilter.visitElement(e, this);
            }
            // Removes the AND frame pushed above. This runs even after an abort, so the frames
            // stay balanced for the enclosing level.
            recs.remove();
        }

        @Override
        public void visitNot(Filter filter) {
            recs.add(new Rec(State.NOT, filter, null));
            // An abort already in effect skips the negated filter, but the NOT frame is still
            // pushed and removed.
            if (!isAborted())
                DSMLFilter.visitFilter(filter, this);
            recs.remove();
        }

        @Override
        public void visitOr(FilterSet orSet) {
            recs.add(new Rec(State.OR, null, orSet));
            for (JAXBElement<?> e : orSet.getFilterGroup()) {
                if (isAborted())
                    break;
                DSMLFilter.visitElement(e, this);
            }
            // Removes the OR frame pushed above, with or without an abort.
            recs.remove();
        }
    }

    /**
     * Abstract filter copying visitor allowing access to the copy.
     *
     */
    abstract static class Copy implements DSMLFilterVisitor {

        /**
         * Get the copy.
         * @return copy, never null.
         */
        public abstract Filter getCopy();
    }
}
