package com.ca.commons.functional;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fast-append buffer for {@link FList FLists}. 
 *
 * The {@link #append} method is constant time for this implementation, and
 * the {@link #toFList} method is also constant time, with considerations made
 * to flag when the buffer's internal state has been referenced by a client.
 *
 * Traversing the elements of the array and iterator will still take time
 * proportional to the size of the buffer.
 *
 * @see FList
 */
public final class FBuffer<E> implements Collection<E>
{

    /**
     * @return An empty {@link FBuffer}. 
     */
    @NotNull
    public static <E> FBuffer<E> empty()
    {
        return new FBuffer<E>();
    }

    /**
     * Creates a {@code FBuffer} from the elements of the given {@link FList}.
     *
     * @param flist The {@link FList} to transform into an {@link FBuffer}.
     *
     * @return An {@link FBuffer} for the given list.
     */
    @NotNull
    public static <E> FBuffer<E> fromFList(final @NotNull FList<E> flist) 
    {
        final FBuffer<E> buffer = FBuffer.empty();
    
        for (FList<E> xs = flist; !xs.isEmpty(); xs = xs.tail()) 
        {
            buffer.append(xs.head());
        }
    
        return buffer;
    }

    /**
     * start is the first cell and tail the last cons, null while the buffer is empty. Appending
     * links onto tail, which keeps append constant time.
     */
    private FList<E> start = FList.nil();
    private FList<E> tail;
    /**
     * Set by toFList while the returned list shares this buffer's cells.
     */
    private boolean exported;

    /** Constructor to prevent outside instantiation. */
    FBuffer() {}
    
    /**
     * Appends the element <code>e</code> to <code>this</code>.
     *
     * @see FList#changeTail
     */
    @NotNull
    public FBuffer<E> append( final @NotNull E e ) 
    {
        // appending changes the tail link of the last cell, which would
        // alter a list previously returned by toFList(), so the buffer's
        // cells are copied first
        if ( exported ) 
        {
            // Cleared before copying so that the append calls below do not copy again. Example:
            // append 1 and 2, take L = toFList(), then append 3. Cells 1 and 2 are copied first,
            // so L stays [1, 2] while the buffer holds [1, 2, 3].
            exported = false;
    
        // copy the buffer links
            FList<E> pos = start;
            final FList<E> stop = tail;
    
            start = FList.nil();
            tail = null;
            // The walk stops at the old tail, which is appended separately. stop is never null
            // here, because toFList sets exported only for a non-empty buffer.
            while( pos != stop ) 
            {
                append( pos.head() );
                pos = pos.tail();
            }
        // and finally, add the old tail.
            if ( stop != null )
                append( stop.head() );
        }
    
        // The new cell ends in nil, so the list reached through start is always terminated.
        final FList<E> newCons = new FList.Cons<E>( e, FList.<E>nil() );
        if( tail == null )
            start = newCons;
        else
            tail.changeTail( newCons );
        tail = newCons;
    
        return this;
    }

    /**
     * Appends a list of elements.
     */
    @NotNull
    public FBuffer<E> append( final @NotNull Iterable<? extends E> es )
    {
        for( final E e : es )
            append( e );
        return this;
    }

    /**
     * Returns an <code>FList</code> containing the elements
     * of this buffer.
     * The buffer is flagged internally, so later appends copy the buffer
     * first and leave the returned list unchanged.
     */
    @NotNull
    public FList<E> toFList() 
    {
        // An empty buffer shares no cells, so the next append needs no copy.
        exported = !start.isEmpty();
        return start;
    }

    // Collection interface
    /** Simply append. */
    public boolean add(final E o)
    {
        append(o);
        return true;
    }

    /** Simply the size, for traversals. */
    public int size()
    {
        return start.size();
    }
    
    public boolean isEmpty() 
    {
        return start.isEmpty();
    }

    public boolean contains(final Object o) 
    {
        return start.contains(o);
    }

    public Iterator<E> iterator() 
    {
        // remove relinks cells, so cells shared with a list from toFList are copied first
        if ( exported ) 
        {
            final FList<E> shared = start;
            clear();
            exported = false;
            append( shared );
        }
        return new Iterator<E>()
        {
            private FList<E> xs = start;
            // beforePrevious is the cell before the one last returned by next, or null when that
            // cell is start; remove unlinks through it. Example: over [a, b, c], after next
            // returns c, beforePrevious is b, and remove links b to the cell after c.
            private FList<E> beforePrevious = null;
            private boolean movePrevious = false;

            public boolean hasNext() 
            {
                return !xs.isEmpty();
            }

            public E next() 
            {
                if ( xs.isEmpty() )
                    throw new NoSuchElementException();
                if ( beforePrevious == null ) 
                {
                    // beforePrevious stays null for the first element, and from the second element
                    // on it trails xs by two cells.
                    if ( xs != start ) 
                    {
                        beforePrevious = start;
                        movePrevious = true;
                    }
                } 
                else if ( movePrevious )
                    beforePrevious = beforePrevious.tail();
                else
                    movePrevious = true;
                final E next = xs.head();
                xs = xs.tail();
                return next;
            }

            public void remove() 
            {
                // xs still equals start when next has returned nothing yet, or when the first
                // element was just removed.
                if ( xs == start )
                    throw new IllegalStateException( "Next not called" );
                if ( beforePrevious == null )
                    start = start.tail();
                else
                    beforePrevious.changeTail( beforePrevious.tail().tail() );
                // Removing the last cell moves tail back, so later appends stay reachable.
                if ( xs.isEmpty() )
                    tail = beforePrevious;
                // After an unlink, the cell before the next element is unchanged, so the following
                // next must not advance beforePrevious.
                movePrevious = false;
            }
        };
    }

    public Object[] toArray()
    {
        return start.toArray();
    }

    public <T> T[] toArray( final T[] a ) 
    {
        return start.toArray( a );
    }

    public boolean remove( final @Nullable Object o ) 
    {
        // equals is called on the stored element, so a null argument never matches.
        for ( final Iterator<E> it = iterator(); it.hasNext(); )
            if ( it.next().equals( o ) ) 
            {
                it.remove();
                return true;
            }
        return false;
    }

    public boolean containsAll( final Collection<?> c ) 
    {
        return start.containsAll( c );
    }

    public boolean addAll( final Collection<? extends E> c ) 
    {
        for ( final E element: c )
            append( element );
        return !c.isEmpty();
    }

    public boolean removeAll( final Collection<?> c ) 
    {
        boolean modified = false;
        for ( final Iterator<E> it = iterator(); it.hasNext(); )
            if ( c.contains( it.next() ) ) 
            {
                it.remove();
                modified = true;
            }
        return modified;
    }

    public boolean retainAll( final Collection<?> c ) 
    {
        boolean modified = false;
        for ( final Iterator<E> it = iterator(); it.hasNext(); )
            if ( !c.contains( it.next() ) ) 
            {
                it.remove();
                modified = true;
            }
        return modified;
    }

    public void clear() 
    {
        // Back to the empty state: nil start and null tail.
        start = FList.nil();
        tail = null;
        exported = false;
    }
}
