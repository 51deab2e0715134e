package net.fensator.browser.history;

import java.util.Stack;

/**
 * 历史信息对象
 */
public final class HistoryList {
    /**
     * The top of this stack is the current page, so it holds the current page plus every page
     * before it.
     */
    private Stack<HistoryItem> backStack;

    /**
     * Holds the pages left by back(); push() empties it.
     */
    private Stack<HistoryItem> forwardStack;

    public HistoryList(){
        backStack = new Stack<HistoryItem>();
        forwardStack = new Stack<HistoryItem>();
    }

    /**
     * Add a new history item in the history list.<br>
     * @param history history item
     */
    public final void push(HistoryItem history) {
        // A null item is ignored and leaves the forward stack as it was.
        if (history != null) {
            this.backStack.push(history);
            this.forwardStack.clear();
        }
    }
    
    /**
     * 是否能后退
     * @return true, 能;  false 否
     */
    public final boolean canBack() {
        // Needs at least two entries, because the current page must stay on the back stack.
        return backStack.size() > 1;
    }
    
    /**
     * 是否能前进
     * @return true, 能;  false 否 
     */
    public final boolean canForward() {
        return !forwardStack.empty();
    }
    
    /**
     * Back to one step.
     * @return The history item.
     */
    public final HistoryItem back() {
        HistoryItem ret = null;
        //the smallest history size is 1, return null.
        if (this.backStack.size() <= 1 || this.backStack.empty()) return ret;
        // The current page moves onto the forward stack, and the page below it becomes current.
        this.forwardStack.push(this.backStack.pop());
        if (!this.backStack.empty())
            ret = this.backStack.peek();
        return ret;
    }
    
    /**
     * Forward one step, if can't forward(forward list empty), return null.
     * @return The history item.
     */
    public final HistoryItem forward() {
        HistoryItem ret = null;
        if (!this.forwardStack.empty()) {
            // The page returned here becomes the current page again.
            ret = this.forwardStack.pop();
            this.backStack.push(ret);
        }
        return ret;
    }
    
    /** 
     * 返回当前历史列表项
     * @return HistoryItem 
     */
    public final HistoryItem getCurrent() {
        HistoryItem ret = null;
        if (!this.backStack.empty()) {
            ret = this.backStack.peek();
        }
        return ret;
    }
    
    /**
     * Clear the history list.
     */
    public final void clear() {
        this.forwardStack.clear();
        this.backStack.clear();
    }

    /**
     * After this call every other method throws NullPointerException.
     */
    public final void dealloc() {
        this.backStack.clear();
        this.forwardStack.clear();
        backStack = null;
        forwardStack = null;
    }
}
