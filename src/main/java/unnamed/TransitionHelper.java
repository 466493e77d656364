/*
 * Starts delayed transitions on a scene root. beginDelayedTransition marks the root as pending,
 * clones the given or default AutoTransition, resets what already runs there, and arms a
 * PendingTransition that acts on the root's next pre-draw or detach. Static state ties these steps
 * together. pendingSceneRoots stops a root from being armed twice. A per-thread, weakly held map
 * lists the transitions running on each root, so later calls can act on them and finished ones can
 * be removed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionHelper
{
  public static Transition defaultTransition=new AutoTransition();
  public static ThreadLocal<WeakReference<KeyValueMap<ViewGroup,ArrayList<Transition>>>> runningTransitions=new ThreadLocal();
  public static ArrayList<ViewGroup> pendingSceneRoots=new ArrayList();
  public TransitionHelper()
  {
    new KeyValueMap<>();
    new KeyValueMap<>();
  }
  /**
   * The map is reached through a per-thread WeakReference. If this thread has none yet, or the map
   * was collected, a new empty map is created and stored, so records kept only here can be
   * replaced by an empty map after a collection.
   */
  public static KeyValueMap<ViewGroup,ArrayList<Transition>> getRunningTransitions() {
    WeakReference<KeyValueMap<ViewGroup,ArrayList<Transition>>> transitions = runningTransitions.get();
    if(transitions != null) {
      KeyValueMap<ViewGroup, ArrayList<Transition>> map = transitions.get();
      if(map != null) {
        return map;
      }
    }
    KeyValueMap<ViewGroup, ArrayList<Transition>> map = new KeyValueMap<ViewGroup, ArrayList<Transition>>();
    transitions = new WeakReference<KeyValueMap<ViewGroup, ArrayList<Transition>>>(map);
    runningTransitions.set(transitions);
    return map;
  }
  public static void addListeners(final ViewGroup sceneRoot, Transition transition)
  {
    // With a null root or transition no listener is registered.
    if(transition!=null && sceneRoot!=null)
    {
      PendingTransition pendingTransition=new PendingTransition(transition,sceneRoot);
      // One object listens for both pre-draw and detach, and whichever fires first removes both
      // registrations.
      sceneRoot.addOnAttachStateChangeListener(pendingTransition);
      sceneRoot.getViewTreeObserver().addOnPreDrawListener(pendingTransition);
    }
  }
  public static void resetTransitions(ViewGroup sceneRoot, Transition transition)
  {
    // c is called on each transition already running on this root. Then a(sceneRoot, true) is
    // called on the new one, and the root's current TransitionScene, if any, is exited.
    ArrayList<Transition> transitions = getRunningTransitions().get(sceneRoot);
    if(transitions != null && transitions.size() > 0) {
      for(Transition runningTransition : transitions) {
        runningTransition.c(sceneRoot);
      }
    }

    if(transition != null) {
      transition.a((ViewGroup)sceneRoot, true);
    }

    TransitionScene scene = TransitionScene.getCurrentScene(sceneRoot);
    if(scene != null) {
      scene.exit();
    }
  }
  public static void beginDelayedTransition(ViewGroup sceneRoot)
  {
    beginDelayedTransition(sceneRoot, null);
  }
  public static void beginDelayedTransition(final ViewGroup sceneRoot, Transition transition) {
    // A root that is already pending or not yet laid out is skipped. E.g. two calls before the
    // next frame arm only the first transition.
    if(!pendingSceneRoots.contains(sceneRoot) && ViewHelper.isLaidOut((View)sceneRoot)) {
      pendingSceneRoots.add(sceneRoot);
      if(transition == null) {
        transition = defaultTransition;
      }
      // Cloning gives each call its own instance, so the shared defaultTransition or the caller's
      // object is never the one registered and run.
      transition = transition.clone();
      resetTransitions(sceneRoot, transition);
      // The root's current scene is cleared after the reset above has exited it.
      TransitionScene.setCurrentScene(sceneRoot, (TransitionScene)null);
      addListeners(sceneRoot, transition);
    }

  }
  public static class PendingTransition implements ViewTreeObserver.OnPreDrawListener,View.OnAttachStateChangeListener
  {
    public Transition transition;
    public ViewGroup sceneRoot;
    public PendingTransition(Transition transition, ViewGroup sceneRoot)
    {
      this.transition = transition;
      this.sceneRoot = sceneRoot;
    }
    public final void removeListeners(){
      sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
      sceneRoot.removeOnAttachStateChangeListener(this);
    }
    @Override
    public boolean onPreDraw()
    {
      // Listeners are removed first, so this body runs once per arming.
      removeListeners();
      // If the root is no longer pending, e.g. because a detach removed it, the frame draws with
      // no transition.
      if(!pendingSceneRoots.remove(sceneRoot))
      {
        return true;
      }
      final KeyValueMap<ViewGroup,ArrayList<Transition>> runningMap=getRunningTransitions();
      ArrayList<Transition>runningTransitions= runningMap.get(sceneRoot);
      ArrayList<Transition> previousRunningTransitions=null;
      if(runningTransitions==null)
      {
        runningTransitions=new ArrayList();
        runningMap.put(sceneRoot,runningTransitions);
      }
      else if(runningTransitions.size()>0)
      {
        // The transitions that were running are copied before the new one is added, so the loop
        // below calls e only on the older ones.
        previousRunningTransitions=new ArrayList(runningTransitions);
      }
      runningTransitions.add(transition);
      transition.a(new TransitionCallback()
      {
          @Override
          public void onTransitionEnd(Transition finishedTransition)
          {
            // The end callback removes the finished transition from this root's list in the same
            // map, then unregisters itself through b.
            ArrayList runningTransitions=runningMap.get(sceneRoot);
            runningTransitions.remove(finishedTransition);
            finishedTransition.b(this);
          }
      });
      transition.a(sceneRoot,false);
      if(previousRunningTransitions!=null)
      {
        for(Transition oldTransition:previousRunningTransitions)
        {
          oldTransition.e(sceneRoot);
        }
      }
      transition.a(sceneRoot);
      // Returning true lets the current frame draw.
      return true;
    }
    @Override
    public void onViewAttachedToWindow(View view)
    {
    }
    @Override
    public void onViewDetachedFromWindow(View view)
    {
      // On detach the root leaves the pending set, so a later call can arm it again. Running
      // transitions get e, and the pending transition gets a(true).
      removeListeners();
      pendingSceneRoots.remove(sceneRoot);
      ArrayList<Transition> transitions = getRunningTransitions().get(sceneRoot);
      if(transitions != null && transitions.size() > 0) {
        for(Transition runningTransition : transitions) {
          runningTransition.e(sceneRoot);
        }
      }
      transition.a(true);
    }
  }
}
