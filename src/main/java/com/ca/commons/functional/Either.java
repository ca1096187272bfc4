package com.ca.commons.functional;

import com.ca.commons.util.CACollections;
import com.ca.commons.util.CALists;
import com.ca.commons.util.LazyIterable;

import org.jetbrains.annotations.NotNull;

/** An Either value represents a value of two possible types. An Either is
 * either a {@link Left} or a {@link Right}. */
public abstract class Either<A, B>
{
    /**
     * A left projection of this Either.
     */
    public final class LeftProjection
    {
        /**
         * Returns the value of this LeftProjection or the given default if
         * this is a Right.
         * @param theDefault Default value if this is a Right.
         * @return The value of this LeftProjection or the given default if
         * this is a Right.
         */
        @NotNull
        public A orValue(final @NotNull Product1<A> theDefault)
        {
            // theDefault is a Product1, so it is evaluated only when this is a Right.
            return isLeft() ? Either.this.leftValue() : theDefault.p1();
        }

        /**
         * Returns the value of this LeftProjection if it is a Left.
         * @return the value of this LeftProjection if it is a Left.
         * @throws IllegalArgumentException If called on a Right
         * projection.
         */
        @NotNull
        public A value()
        {
            if (Either.this.isLeft())
                return Either.this.leftValue();
            throw new IllegalArgumentException(
                    "Attempt to retrieve left value of a right");
        }

        /**
         * Executes the given procedure on the Left value of this LeftProjection,
         * if one exists.
         * @param effect The procedure to execute on the Left value of
         *                  this LeftProjection.
         */
        public void foreach(final @NotNull Effect<? super A> effect)
        {
            if (Either.this.isLeft())
                effect.effect(Either.this.leftValue());
        }

        /**
         * Returns a new Either whose left value is transformed by the given
         * function if this is a Left, or the same right value if this is a
         * Right.
         *
         * @param f   The function to transform this LeftProjection value if
         *            this is a left.
         * @return A new Either transformed by the given function.
         */
        @NotNull
        public <T> Either<T, B> map(final @NotNull Fn<? super A, T> f)
        {
            // The Right branch builds a new Right with the same value so that its left type can
            // become T.
            return isLeft() ? new Left<T, B>(
                    f.apply(Either.this.leftValue()))
             : new Right<T, B>(Either.this.rightValue());
        }

        /**
         * Returns the Either produced by the given function from the left
         * value if this is a Left, or the same right value if this is a
         * Right.
         *
         * @param f   The function to bind this LeftProjection value if this is a
         *            left.
         * @return A new Either bound by the given function.
         */
        @NotNull
        public <T>
        Either<T, B> bind(final @NotNull Fn<? super A, Either<T, B>> f)
        {
            // On a Left, the Either returned by f is used as it is, including a Right.
            return isLeft() ? f.apply(Either.this.leftValue())
             : new Right<T, B>(Either.this.rightValue());
        }

        /**
         * Returns the value of this LeftProjection if it is a Left as an
         * Option<A>, or None if it is a Right.
         *
         * @return the value of this LeftProjection if it is a Left as an
         * Option<A>, or None if it is a Right.
         */
        @NotNull
        public Option<A> toOption()
        {
            return isLeft() ? Option.some(Either.this.leftValue())
             : Option.<A>none();
        }
    }

    /** Empty constructor. */
    private Either()
    {}

    /**
     * Returns the left value of this Either if one exists.
     * @return the left value of this Either if one exists.
     */
    @NotNull
    abstract A leftValue();

    /**
     * Returns the right value of this Either if one exists.
     * @return the right value of this Either if one exists.
     */
    @NotNull
    abstract B rightValue();

    /**
     * Returns whether this is a Left.
     * @return true if this Either is a Left.
     */
    public abstract boolean isLeft();

    /**
     * Returns whether this is a Right.
     * @return true if this Either is a Right.
     */
    public final boolean isRight()
    {
        return !isLeft();
    }

    /**
     * Returns a left projection of this Either.
     * @return A left projection of this Either.
     */
    @NotNull
    public final LeftProjection left()
    {
        // Each call makes a new projection, which holds no state beyond the enclosing Either.
        return new LeftProjection();
    }

    /**
     * Returns a right projection of this Either.
     * @return A right projection of this Either.
     */
    @NotNull
    public final RightProjection right()
    {
        return new RightProjection();
    }

    /**
     * Applies the first function to this value if this is a Left,
     * otherwise applies the second function to this value if this is a Right.
     * @param fa  The function to apply if this is a Left.
     * @param fb The function to apply if this is a Right.
     * @return the result of applying the first function to this value
     * if this is a Left, otherwise the result of applying the second
     * function to this value if this is a Right.
     */
    @NotNull
    public final <T>
    T fold(
            final @NotNull Fn<? super A, T> fa,
            final @NotNull Fn<? super B, T> fb)
    {
        // Each branch calls value() only on the side it has just checked, so fold itself never
        // throws.
        return isLeft() ? fa.apply(left().value()) : fb.apply(right().value());
    }

    @Override
    public final String toString() 
    {
        // The same function formats both sides and sees only the held value, so Left(x) and
        // Right(x) print alike.
        return fold(Functions.toString, Functions.toString);
    }

    /**
     * Returns a Right of the same value as this Left or a Left of the
     * same value as this Right.
     * @return a Right of the same value as this Left or a Left of the
     * same value as this Right.
     */
    public final Either<B, A> swap()
    {
        // The value is kept and only its side changes.
        if (isLeft())
            return new Right<B, A>(leftValue());
        return new Left<B, A>(rightValue());
    }

    /**
     * Returns a new {@link Left} containing a given value.
     * @param left The value to be wrapped in a new {@link Left}.
     */
    @NotNull
    public static <A, B> Either<A, B> left(final @NotNull A left)
    {
        return new Left<A, B>(left);
    }

    /**
     * Returns a new {@link Right} containing a given value.
     * @param right The value to be wrapped in a new {@link Right}.
     */
    @NotNull
    public static <A, B> Either<A, B> right(final @NotNull B right)
    {
        return new Right<A, B>(right);
    }

    /**
     * A function that gets the right value of an Either.
     * @return  A function that gets the right value of an Either.
     */
    public static <R> Fn<Either<?, R>, R> fnRight()
    {
        return new Fn<Either<?, R>, R>()
        {
            @NotNull public R apply(final @NotNull Either<?, R> rEither)
            {
                // Throws IllegalArgumentException when given a Left, so callers filter first, as
                // catRight does.
                return rEither.rightValue();
            }
        };
    }

    /**
     * A function that promotes a function to a right projection.
     * @return A function that promotes a function to a right projection.
     */
    @NotNull
    public static <L, F, T> 
    Fn<Either<L, F>, Either<L, T>> 
    fmapRight(final @NotNull Fn<? super F, T> f) 
    {
        return new Fn<Either<L, F>, Either<L, T>>() 
        {
            @NotNull public Either<L, T> apply(final @NotNull Either<L, F> l) 
            {
                return l.right().map(f);
            }
        };
    }

    /**
     * A function that promotes a function to a left projection.
     * @return A function that promotes a function to a left projection.
     */
    @NotNull
    public static <R, F, T> 
    Fn<Either<F, R>, Either<T, R>> 
    fmapLeft(final @NotNull Fn<F, T> f) 
    {
        return new Fn<Either<F, R>, Either<T, R>>() 
        {
            @NotNull public Either<T, R> apply(final @NotNull Either<F, R> l) 
            {
                return l.left().map(f);
            }
        };
    }

    /**
     * A function from an Either to an Option of its left side.
     *
     * @return A function from an Either to an Option of its left side.
     */
    @NotNull
    public static <L, R> Fn<Either<L, R>, Option<L>> leftToOption() 
    {
        return new Fn<Either<L, R>, Option<L>>() 
        {
            @NotNull public Option<L> apply(final @NotNull Either<L, R> e) 
            {
                return e.left().toOption();
            }
        };
    }

    /**
     * An effect for iterating through the right side of an Either. 
     *
     * @return An effect for iterating through the right side of an Either. 
     */
    @NotNull
    public static <L, R> Effect<Either<L, R>> effectRight(
            final @NotNull Effect<? super R> effect) 
    {
        return new Effect<Either<L, R>>() 
        {
            public void effect(final @NotNull Either<L, R> e) 
            {
                e.right().foreach(effect);
            }
        };
    }

    /**
     * Return the either inside the either, which flattens the nesting.
     * @param  joinLeftArg An either of either of L and R.
     * @return Either of an L and an R.
     *
     * This is the canonical "flatten" operation on monads that allows them to
     * be composed via monadic composition. For Either, the flatten operation
     * allows nested Eithers to compose, i.e. a nested Either can be flattened
     * into a normal non-nested Either. Because Either has two distinct types
     * that can be nested, this function removes one level of nesting from
     * left-nested Eithers.
     *
     * Example:
     *      either.joinLeft( Either.right( string ) )
     *      returns Either.right( string )
     *
     *      either.joinLeft( Either.left( Either.right( string ) )
     *      returns Either.right( string )
     *
     *      either.joinLeft( Either.left( Either.left( string ) ) )
     *      returns Either.left( string )
     */
    @NotNull
    public static <L, R> 
    Either<L, R> joinLeft(final @NotNull Either<Either<L, R>, R> joinLeftArg) 
    {
        // Binding the left side with identity returns the inner Either, while an outer Right stays
        // a Right. Example: Left(Left(s)) gives Left(s), and Right(r) gives Right(r).
        return joinLeftArg.left().bind(Functions.<Either<L, R>>identity());
    }

    /**
     * Project the Right side of each Either in the given iterable.  Any
     * Left Either will not have its value projected.
     *
     * <code>Iterable<Either<_, a>> -> Iterable<a></code>
     * <code>Iterable<Either<Exception, Integer>> -> Iterable<Integer></code> (successful results).
     *
     * @param i An iterable of Eithers to project the Right side of.
     *
     * @return A lazy iterable of values projected from the Right side of
     * the given Eithers.
     */
    public static <R> LazyIterable<R> catRight(
            final Iterable<? extends Either<?, R>> i) 
    {
        // Filtering with fnIsRight first guarantees that fnRight never sees a Left.
        return CACollections.liveFilter(i, fnIsRight()).map(fnRight());
    }

    /**
     * Transform the list of Eithers into a list of items contained within
     * the Right components of the Either objects.  If any item in the list is a
     * Left either, then this method will return that failed Either value.  Think
     * of this as a simple transaction, which says "Give a list of Either objects
     * try to convert them all into Right values.  If I can do that
     * successfully then return the Right list.  If I can't return the [first]
     * error I come across as a Left value."
     *
     * <code>[Either<e, a>] -> Either<e, [a]></code>
     *
     * Example:
     * <pre>
     * (Let any Exception be caught as a Left value.)
     *
     * sequence([])                                 // Right([])
     * sequence([Right(1), Right(2)])                // Right([1, 2])
     * sequence([Right(1), Left(new Exception(), Right(3), ...])   // Left(new Exception())
     * </pre>
     *
     * @param i An iterable of Eithers.
     *
     * @return All the Right values of the list, or the first Left value.
     *
     * @see #catRight
     */
    public static <L, R>
    Either<L, FList<R>> sequence(final Iterable<Either<L, R>> i) 
    {
        // Folds from the end, starting at Right(nil). A Right element adds its value to the
        // accumulated list, and a Left element replaces the result with itself. The front element
        // is applied last, so the first Left wins. Example: [Right(1), Left(x), Left(y)] gives
        // Left(y), then Left(x), then Left(x).
        return CALists.foldRight(
                Functions.curry(
                                new Fn2<Either<L, R>,
                                        Either<L, FList<R>>,
                                        Either<L, FList<R>>>() 
                {
                    @NotNull public Either<L, FList<R>> apply(
                            final @NotNull Either<L, R> e,
                            final @NotNull Either<L, FList<R>> echain) 
                    {
                        return e.right()
                                .bind(new Fn<R, Either<L, FList<R>>>() 
                        {
                            @NotNull public Either<L, FList<R>> apply(final @NotNull R r) 
                            {
                                // Putting r in front while folding from the right keeps the input
                                // order: [Right(1), Right(2)] gives [2], then [1, 2].
                                return echain.right().map(FList.fnCons(r));
                            }
                        });
                    }
                }),
                Either.<L, FList<R>>right(FList.<R>nil()),
                i);
    }

    /**
     * If this is a left value, then throw it as an exception.  Otherwise
     * return the right value.  This will only work if the left value extends
     * Exception.
     *
     * @param either The Either to get the value from
     * @return The right value of the Either.
     *
     * @throws A If this is a Left value.
     */
    @NotNull
    public static <A extends Exception, B> B throwLeft(
            final @NotNull Either<A, B> either) throws A 
    {
        // The Left value is thrown as it is, keeping its own stack trace and its checked type A.
        if (either.isLeft())
            throw either.leftValue();
        return either.rightValue();
    }

    /* FUNCTIONS */
    public static Pred<Either<?, ?>> fnIsRight() 
    {
    	return new Pred<Either<?, ?>>()
    	{
			@NotNull
            public Boolean apply( final @NotNull Either<?, ?> x )
            {
            	return x.isRight();
            }
    	};
    }

    /**
     * A right projection of this Either.
     */
    public final class RightProjection
    {
        /**
         * Returns the value of this RightProjection or the given default if
         * this is a Left.
         * @param theDefault Default value if this is a Left.
         * @return The value of this RightProjection or the given default if
         * this is a Left.
         */
        @NotNull
        public B orValue(final @NotNull Product1<B> theDefault)
        {
            // theDefault is evaluated only when this is a Left.
            return isRight() ? Either.this.rightValue() : theDefault.p1();
        }

        /**
         * Returns the value of this RightProjection if it is a Right.
         * @return the value of this RightProjection if it is a Right.
         * @throws IllegalArgumentException If called on a Left
         * projection.
         */
        @NotNull
        public B value()
        {
            if (Either.this.isRight())
                return Either.this.rightValue();
            throw new IllegalArgumentException(
                    "Attempt to retrieve right value of a left");
        }

        /**
         * Executes the given procedure on the Right value of this
         * RightProjection, if one exists.
         *
         * @param effect The procedure to execute on the Right value of
         * this RightProjection.
         */
        public void foreach(final @NotNull Effect<? super B> effect)
        {
            if (Either.this.isRight())
                effect.effect(Either.this.rightValue());
        }

        /**
         * Returns a new Either whose right value is transformed by the given
         * function if this is a Right, or the same left value if this is a
         * Left.
         *
         * @param f   The function to transform this RightProjection value if
         *            this is a right.
         * @return A new Either transformed by the given function.
         */
        @NotNull
        public <T> Either<A, T> map(final @NotNull Fn<? super B, ? extends T> f)
        {
            // The Left branch rebuilds a Left with the same value so that the right type can
            // become T.
            return Either.this.isRight() ? new Right<A, T>(
                    f.apply(Either.this.rightValue())) 
                    : new Left<A, T>(Either.this.leftValue());
        }

        /**
         * Returns the Either produced by the given function from the right
         * value if this is a Right, or the same left value if this is a
         * Left.
         *
         * @param f   The function to bind this RightProjection value if this is a
         *            right.
         * @return A new Either bound by the given function.
         */
        @NotNull
        public <T> Either<A, T> bind(final @NotNull Fn<? super B, Either<A, T>> f)
        {
            return Either.this.isRight() ? f
                    .apply(Either.this.rightValue()) 
                    : new Left<A, T>(Either.this.leftValue());
        }

        /**
         * Returns the value of this RightProjection if it is a Right
         * as an Option B, or None if it is a Left.
         *
         * @return the value of this RightProjection if it is a Right
         * as an Option B, or None if it is a Left.
         */
        @NotNull
        public Option<B> toOption()
        {
            return Either.this.isRight() ? Option.some(
                    Either.this.rightValue()) : Option.<B>none();
        }
    }

    /**
     * The private Either constructor allows subclassing only inside this class, so Left and Right
     * are the only cases and isLeft fully decides between them.
     */
    private static final class Left<A, B> extends Either<A, B>
    {
        private final A value;

        Left(final @NotNull A value)
        {
            super();
            this.value = value;
        }

        public boolean isLeft()
        {
            return true;
        }

        @NotNull
        A leftValue()
        {
            return value;
        }

        @NotNull
        B rightValue()
        {
            // Reached only when a caller skips the isLeft check; the projections and fold always
            // check first.
            throw new IllegalArgumentException(
                    "Attempt to retrieve right value of a Left");
        }
    }

    private static final class Right<A, B> extends Either<A, B>
    {
        private final B value;

        Right(final @NotNull B value)
        {
            super();
            this.value = value;
        }

        public boolean isLeft()
        {
            return false;
        }

        @NotNull
        A leftValue()
        {
            // Reached only when a caller skips the isLeft check; the projections and fold always
            // check first.
            throw new IllegalArgumentException(
                    "Attempt to retrieve left value of a Right");
        }

        @NotNull
        B rightValue()
        {
            return value;
        }
    }

    public static void main( final String[] args ) 
    {
    	Effect<Number> printNumber = new Effect<Number>()
		{ 
    		public void effect( final @NotNull Number n )
			{ 
    			// %d needs an integral argument, hence intValue() on the Number.
    			System.out.printf( "number = %d%n", n.intValue() );
			}
		};
		
		Effect<Throwable> printError = new Effect<Throwable>() 
		{ 
		    public void effect( final @NotNull Throwable error ) 
		    {
		        System.out.printf( "exception = %s%n", error );
		    } 
		};
    
		Either<Exception, Integer> success = Either.right( 666 );
		Either<? extends Exception, Integer> failure
		    = Either.left( new IllegalArgumentException( "test" ) );
    
		// Only the Right of success and the Left of failure print; the other two foreach calls do
		// nothing.
		success.right().foreach( printNumber );
		success.left().foreach( printError );
		failure.right().foreach( printNumber );
		failure.left().foreach( printError );
    }
}
