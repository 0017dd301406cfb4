/*
 * Runs one permission request at a time as an ordered list of steps. Each step goes to the runtime
 * or the special presenter, and the presenter's result either moves on to the next step or ends
 * the request. A granted end reports an empty list to the caller's callback, and a rejected end
 * reports the failing step's denied permissions. ChainSession holds the running request's list,
 * index, callback and current step; a non-null current step marks the chain busy. Calls to start
 * made while busy are queued and replayed first-in first-out as each request ends.
 */
package com.heytap.cloud.permission.chain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import utils.CloudLog;
import app.permission.helper.PermissionResult;
import app.permission.helper.PermissionStepCallback;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches steps to presenters and keeps chain progress state.
 */
public final class CloudPermissionStepChain {
    private static final String TAG = "CloudPermissionStepChain";

    @NonNull
    private final PermissionStepCallback runtimePresenter;
    private final PermissionStepCallback specialPresenter;
    @NonNull
    private final ChainSession session = new ChainSession();
    @NonNull
    private final List<Runnable> queuedStarts = new ArrayList<>();

    public CloudPermissionStepChain(@NonNull CloudPermissionFragment fragment) {
        this.runtimePresenter = new RuntimePermissionPresenter(fragment);
        this.specialPresenter = new SinglePermissionPresenter(fragment);
    }

    /**
     * Starts chain progress, or queues it while a step is pending; executes current step before returning.
     */
    public void start(
            @NonNull List<CloudPermissionStep> steps,
            @NonNull PermissionRequest request,
            @Nullable PermissionCallback callback) {
        CloudLog.warn(TAG, "start: steps.size=" + steps.size());
        // currentStep stays set for the whole request, even between steps, so a start issued from
        // inside a presenter is queued rather than overwriting the running session.
        if (session.currentStep != null) {
            queuedStarts.add(() -> start(steps, request, callback));
            return;
        }
        session.begin(steps, request, callback);
        // When no step is pending, the first step runs synchronously inside start.
        executeCurrentStep();
    }

    /**
     * Drops the pending callback, the current step and queued requests.
     */
    public void stop() {
        CloudLog.warn(TAG, "stopForDestroy: clear session");
        queuedStarts.clear();
        session.reset();
    }

    @Nullable
    private PermissionStepCallback presenterFor(@NonNull CloudPermissionStep step) {
        // Returns null only for a step type with no branch here; both current types are covered.
        if (step.type == CloudPermissionStep.StepType.RUNTIME_PERMISSIONS) {
            return runtimePresenter;
        }
        if (step.type == CloudPermissionStep.StepType.SPECIAL_PERMISSION) {
            return specialPresenter;
        }
        return null;
    }

    private void executeCurrentStep() {
        // Covers an empty list as well as running past the last step: with 3 steps, the advance
        // after index 2 makes index 3 and the request finishes granted.
        if (session.steps.isEmpty() || session.index >= session.steps.size()) {
            CloudLog.warn(TAG, "execute: all steps passed, finish granted");
            finishGranted();
            return;
        }
        session.currentStep = session.steps.get(session.index);
        CloudLog.warn(TAG, "execute: index=" + session.index + ", type=" + session.currentStep.type);
        PermissionStepCallback presenter = presenterFor(session.currentStep);
        if (presenter == null) {
            CloudLog.error(TAG, "execute: presenter is null for stepType=" + session.currentStep.type);
            finishReject(new ArrayList<>());
            return;
        }
        PermissionRequest currentRequest = session.request;
        if (currentRequest == null) {
            CloudLog.error(TAG, "execute: request is null at index=" + session.index);
            finishReject(new ArrayList<>());
            return;
        }
        // The presenter reports through onStepResult; if it reports synchronously, the next step
        // starts on the same call stack.
        presenter.onStep(session.currentStep, currentRequest, this::onStepResult);
    }

    private void advance() {
        session.index++;
        CloudLog.warn(TAG, "next: move to index=" + session.index);
        executeCurrentStep();
    }


    private void onStepResult(PermissionResult stepResult) {
        CloudLog.warn(TAG, "step[" + session.index + "] result: granted=" + stepResult.granted
                + ", rejectPermissions=" + stepResult.deniedPermissions);
        // A denial ends the request at once and later steps are never presented; for steps
        // [installed-apps, all-files, batch], a denied all-files step means the batch is never
        // asked.
        if (stepResult.granted) {
            advance();
        } else {
            finishReject(stepResult.deniedPermissions);
        }
    }

    private void finishGranted() {
        CloudLog.warn(TAG, "finishGranted: all permissions granted");
        // The callback is read before reset and called after it, so the session is already idle; a
        // start issued from the callback begins at once instead of being queued.
        PermissionCallback callback = session.callback;
        session.reset();
        if (callback != null) {
            callback.onResult(new ArrayList<>());
        }
        startQueued();
    }

    private void startQueued() {
        // Runs at most one queued start; it either begins a session or, if one is already running,
        // queues itself again at the end.
        if (session.currentStep == null && !queuedStarts.isEmpty()) {
            queuedStarts.remove(0).run();
        }
    }

    private void finishReject(@NonNull List<String> rejectPermissions) {
        CloudLog.warn(TAG, "finishReject: rejectPermissions=" + rejectPermissions);
        PermissionCallback callback = session.callback;
        session.reset();
        if (callback != null) {
            callback.onResult(rejectPermissions);
        }
        startQueued();
    }


    /**
     * Mutable per-request chain session (list + index + request + callback).
     */
    private static final class ChainSession {
        @NonNull
        List<CloudPermissionStep> steps = new ArrayList<>();
        int index;
        @Nullable
        PermissionRequest request;
        @Nullable
        PermissionCallback callback;
        @Nullable
        CloudPermissionStep currentStep;

        /**
         * Overwrites every field, so nothing from the previous request carries over.
         */
        void begin(
                @NonNull List<CloudPermissionStep> steps,
                @NonNull PermissionRequest request,
                @Nullable PermissionCallback callback) {
            this.steps = steps;
            this.index = 0;
            this.request = request;
            this.callback = callback;
            this.currentStep = null;
        }

        /**
         * Clears only callback and currentStep; steps, index and request stay until the next
         * begin, and the null currentStep is what lets start run at once.
         */
        void reset() {
            this.callback = null;
            this.currentStep = null;
        }
    }
}
