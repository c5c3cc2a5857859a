/*
 * A Spring Batch tasklet that reads the current service header from CbbApplicationContext and
 * writes two info lines. It leaves the step contribution untouched.
 */
package example.exm;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.context.CbbServiceHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;

/**
 * The example batch job's one step: logs the job parameters and the header values it received.
 */
public class BEXM001Tasklet implements Tasklet {

    private static final Logger logger = LoggerFactory.getLogger(BEXM001Tasklet.class);

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) {
        CbbServiceHeader header = CbbApplicationContext.getCurrentServiceHeader();
        logger.info("job parameters {}", chunkContext.getStepContext().getJobParameters());
        // Seven header getters feed seven placeholders, in order; a new field needs both a {} and
        // an argument, or the line shifts.
        logger.info("header instCd={} lngCd={} txDt={} staffId={} chnlDscd={} deptId={} userGrpCd={}", header.getInstCd(),
                header.getLngCd(), header.getTxDt(), header.getStaffId(), header.getChnlDscd(), header.getDeptId(),
                header.getUserGrpCd());
        // FINISHED makes Spring Batch call execute only once for this step; CONTINUABLE would make
        // it call again.
        return RepeatStatus.FINISHED;
    }
}
