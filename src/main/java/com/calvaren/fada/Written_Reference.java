/*
 * Holds a written reference: a name plus a FADA_Index of subscripts, with two optional Quasts,
 * anti and output, reachable only through getters. Every constructor calls Initialize first,
 * clearing all four fields, then fills in name and index, and sets the Quasts only in the
 * four-argument form. A reference whose index has size zero counts as a scalar in WrittenScalars.
 */
package com.calvaren.fada;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Written_Reference {
    private String   name;
    private FADA_Index index;
    private Quast anti_dep, output_dep;
    
    private void SetAnti(Quast __anti) {anti_dep = __anti;}
    private void SetOutput(Quast __out) {output_dep = __out;}
    private void SetName(String  __name)       {name = __name;}
    private void SetIndex(FADA_Index __index) {index = __index;}
    
    /**
     * Clears every field, so constructors that set only name and index leave both Quasts null.
     */
    private void Initialize() {
        Set("",null,null,null);
    }
    private void Set(String  __name, FADA_Index __index) {
        SetName(__name);
        SetIndex(__index);
    }
    private void Set(String  __name, FADA_Index __index,
            Quast __anti, Quast __out) {
        SetName(__name);
        SetIndex(__index);
        SetAnti(__anti);
        SetOutput(__out);
    }
    
    /**
     * Arrays keep their subscripts as the index and plain variables get an empty FADA_Index, so
     * they count as scalars; any other expression throws.
     */
    private void Set(Expression __expr) {
        if(__expr.IsArray()) {
            Set(__expr.GetArrayName(), new FADA_Index(__expr.GetIndex()));
        } else if(__expr.IsVariable()) {
            Set(__expr.GetVariableName(), new FADA_Index());
        } else 
            throw new RuntimeException(
                    "Written_Reference::Set(Expression* __expr) "+
                    "... inappropriate case"
            );
    }
    
    /**
     * The index is built from an empty list, so a name-only reference is a scalar.
     */
    public Written_Reference(String   __name) {
        Initialize();
        List<Expression> empty = new ArrayList<Expression> ();
        Set(__name,new FADA_Index(empty));
    }
    public Written_Reference(String   __name, FADA_Index __index) {
        Initialize();
        Set(__name, __index);
    }
    public Written_Reference(String   __name, FADA_Index __index,  
            Quast __anti, Quast __out) {
        Initialize();
        Set(__name, __index, __anti, __out);
    }
    public Written_Reference(Expression __expr) {
        Initialize();
        Set(__expr);
    }
    
    public String toString() {return Print_str(0);}
    /**
     * Gives the name followed by the index's generated C text; only level 0 is accepted and any
     * other level throws.
     */
    public String Print_str(int __level) {
        String result = GetName()+GetIndex().Generate_C_Code();
        switch(__level) {
            case 0:
                return result;
            default:
                throw new RuntimeException(
                        "Written_Reference::Print_str, "+
                        "fatal error (inappropriate value) ..."
                );
        }
    }
    
    public Quast GetAnti  () {return anti_dep;}
    public Quast GetOutput() {return output_dep;}
    public String   GetName () {return name;}
    public FADA_Index GetIndex() {return index;}
    
    /**
     * Adds the name only when the index has no entries; a set keeps repeated names once.
     */
    public void WrittenScalars(Set<String> __written) {
        if(GetIndex().GetSize() == 0) __written.add(GetName());
    }
    /**
     * Passes the statement number and iterators to the held index, which is the same FADA_Index
     * object given to the constructor, not a copy.
     */
    public void TagIndex(int __stmt, List<Expression> __iter) {
        GetIndex().Instanciate(__stmt, __iter);
    }
}
