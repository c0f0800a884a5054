/*
 * Walks a chain of Symbol objects as a Java Iterator. It holds the current Symbol; each next call
 * returns it and advances by wrapping the long handle that current.next() gives, ending when that
 * handle is zero. Removal is not supported.
 */
package com.dianping.zbar;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SymbolIterator
    implements Iterator<Symbol>
{
    private Symbol current;

    SymbolIterator (Symbol first)
    {
        current = first;
    }

    public boolean hasNext ()
    {
        return(current != null);
    }

    public Symbol next ()
    {
        if(current == null)
        {
            throw new NoSuchElementException("access past end of SymbolIterator");
        }
        Symbol result = current;
        long sym = current.next();
        if (sym != 0)
        {
            current = new Symbol(sym);
        }
        else
        {
            current = null;
        }
        return(result);
    }

    public void remove ()
    {
        throw new UnsupportedOperationException("SymbolIterator is immutable");
    }
}
