package com.selvaVik.uCube.payment;

import com.selvaVik.uCube.AbstractService;
import com.selvaVik.uCube.ITask;
import com.selvaVik.uCube.TaskEvent;

/**
 * Base of the payment services: the payment context and the two tasks the payment hands work to
 * (terminal risk management, online authorisation). Every event a payment service sends carries
 * the service itself as args[0].
 */
public abstract class AbstractPaymentService extends AbstractService {
    protected final PaymentContext context;
    protected RiskManagementTask riskManagementTask;
    protected ITask authorizationProcessor;

    protected AbstractPaymentService(PaymentContext context) {
        this.context = context;
    }

    public PaymentContext getPaymentContext() {
        return context;
    }

    public void setRiskManagementTask(RiskManagementTask riskManagementTask) {
        this.riskManagementTask = riskManagementTask;
    }

    public void setAuthorizationProcessor(ITask authorizationProcessor) {
        this.authorizationProcessor = authorizationProcessor;
    }

    /**
     * Runs a task that reports before its execute returns (the SDK's tasks all do) and gives its
     * last SUCCESS/FAILED/CANCELLED event; a task that throws counts as FAILED.
     */
    protected TaskEvent runTask(ITask task) {
        // Starts as FAILED, so a task that reports nothing counts as failed.
        final TaskEvent[] last = {TaskEvent.FAILED};
        try {
            // Only the last non-PROGRESS event counts; progress reports never change the outcome.
            task.execute((event, args) -> {
                if (event != TaskEvent.PROGRESS) {
                    last[0] = event;
                }
            });
        } catch (RuntimeException e) {
            // Only unchecked exceptions are caught, since execute declares none.
            last[0] = TaskEvent.FAILED;
        }
        if (last[0] != TaskEvent.SUCCESS) {
            // failedTask is only set, never cleared here; a later success leaves an earlier value
            // in place.
            failedTask = task;
        }
        return last[0];
    }
}
