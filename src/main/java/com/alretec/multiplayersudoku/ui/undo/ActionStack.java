package com.alretec.multiplayersudoku.ui.undo;

import java.util.Stack;

/**
 * A stack that also logs each push and pop, so the most recent operation can be reverted with
 * redo().
 */
public class ActionStack<E> extends Stack<E> {
    // History of operations: each entry is followed by a "push" or "pop" marker
    private Stack undoStack = new Stack();
    private Stack redoStack = new Stack();

    // True while an action is left to pop
    public boolean canUndo() {
        return !isEmpty();
    }

    // Reverts the most recently recorded push or pop without recording it again
    public E redo() {
        // Throws IllegalStateException when no operation has been logged.
        if (undoStack.isEmpty()) {
            throw new IllegalStateException();
        } else if (undoStack.pop().equals("push")) {
            E e = super.pop();
            redoStack.push(e);
            redoStack.push("push");
            return e;
        } else {
            // For a logged pop, the removed element sits just below its marker, so it goes back
            // onto the stack.
            E pop = (E) undoStack.pop();
            super.push(pop);
            redoStack.push("pop");
            return pop;
        }
    }

    @Override
    public E pop() {
        E pop = super.pop();
        undoStack.push(pop);
        undoStack.push("pop");
        // Any new push or pop drops whatever redoStack holds.
        redoStack.clear();
        return pop;
    }

    @Override
    public E push(E item) {
        super.push(item);
        undoStack.push("push");
        redoStack.clear();
        return item;
    }
}
