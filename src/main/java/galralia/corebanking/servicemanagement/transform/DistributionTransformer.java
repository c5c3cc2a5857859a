/*
 * Rewrites classes whose internal name ends in "Dso" as they are loaded, and leaves every other
 * class unchanged by returning null. In each such class, every method whose name starts with
 * insert, delete or update gets a call injected at its start. That call hands the class, a save
 * kind (CREATE, DELETE or UPDATE, taken from the name prefix) and the first argument to
 * DistributionUtil.distCatchUp. The DistributionUtil comes from a generated per-class field and a
 * protected getter, which looks it up through CbbApplicationContext.getBean while the field is
 * null and then keeps it there. When a system property named after this class holds a directory,
 * the rewritten bytes are also written there.
 */
package galralia.corebanking.servicemanagement.transform;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分布式トランザクションの埋め込みトランスフォーマ
 */
public class DistributionTransformer implements ClassFileTransformer, Opcodes {
	private static final Logger logger = LoggerFactory.getLogger(DistributionTransformer.class);

	@Override
	public byte[] transform(final ClassLoader loader, final String className, final Class<?> classBeingRedefined,
			final ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {
		if (className.endsWith("Dso")) {
			if (logger.isDebugEnabled())
				logger.debug("transform {}", className);

			ClassReader cr = new ClassReader(classfileBuffer);
			// COMPUTE_FRAMES and COMPUTE_MAXS make ASM recalculate the stack map frames and stack
			// sizes for the injected bytecode, which is not sized by hand here.
			ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);

			cr.accept(new ClassVisitor(ASM9, cw) {
				// Starts true and is cleared at the first matching method, so the field and getter
				// are added once per transformed class, however many methods match.
				private boolean isDistributionUtil = true;

				@Override
				public MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature,
						final String[] exceptions) {
					MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);

					if (name.startsWith("insert") || name.startsWith("delete") || name.startsWith("update")) {
						// Names get the class name with '/' replaced by '_' as a suffix, e.g.
						// a/b/AccountDso gives _getDistributionUtil$a_b_AccountDso and
						// distributionUtils$a_b_AccountDso, so a Dso subclass of another Dso gets
						// its own field and getter instead of overriding the parent's.
						String _getDistributionUtil =  new StringBuilder("_getDistributionUtil$").append(className.replace('/','_')).toString();

						if (isDistributionUtil) {
							isDistributionUtil = false;
							String distributionUtils =  new StringBuilder("distributionUtils$").append(className.replace('/','_')).toString();

							cv.visitField(ACC_PRIVATE, distributionUtils,
									"Lgalralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil;", null, null);

							// lazily resolves the DistributionUtil bean into the generated field
							GeneratorAdapter ga = new GeneratorAdapter(ACC_PROTECTED, new Method(_getDistributionUtil,
									"()Lgalralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil;"), null, null, cv);
							ga.loadThis();
							ga.getField(Type.getObjectType(className), distributionUtils,
									Type.getObjectType("galralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil"));

							Label hasUtil = ga.newLabel();
							// If the field is already set, jump straight to returning it;
							// otherwise store the result of getBean(DistributionUtil.class,
							// current field value) into it first. The loadThis just below stays
							// under the call's arguments and becomes the target of putField.
							ga.ifNonNull(hasUtil);
							ga.loadThis();
							ga.push(
									Type.getObjectType("galralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil"));
							ga.loadThis();
							ga.getField(Type.getObjectType(className), distributionUtils,
									Type.getObjectType("galralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil"));
							ga.invokeStatic(
									Type.getObjectType("galralia/corebanking/context/CbbApplicationContext"),
									new Method("getBean", "(Ljava/lang/Class;Ljava/lang/Object;)Ljava/lang/Object;"));
							ga.checkCast(
									Type.getObjectType("galralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil"));
							ga.putField(Type.getObjectType(className), distributionUtils,
									Type.getObjectType("galralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil"));
							ga.mark(hasUtil);
							ga.loadThis();
							ga.getField(Type.getObjectType(className), distributionUtils,
									Type.getObjectType("galralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil"));
							ga.returnValue();
							ga.endMethod();
						}

						// AdviceAdapter places the code from onMethodEnter at the start of the
						// original method body, before the method's own instructions.
						return new AdviceAdapter(ASM9, mv, access, name, desc) {
							@Override
							protected void onMethodEnter() {
								// Operands are pushed in the order distCatchUp takes them: the
								// DistributionUtil receiver, this.getClass(), the save kind, then
								// the first argument.
								loadThis();
								invokeVirtual(Type.getObjectType(className), new Method(_getDistributionUtil,
										"()Lgalralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil;"));

								loadThis();
								invokeVirtual(Type.getObjectType("java/lang/Object"),
										new Method("getClass", "()Ljava/lang/Class;"));
								if (name.startsWith("insert"))
									getStatic(Type.getObjectType("galralia/corebanking/servicemanagement/enums/DstbSaveDscdEnum"),
											"CREATE",
											Type.getObjectType("galralia/corebanking/servicemanagement/enums/DstbSaveDscdEnum"));
								else if (name.startsWith("delete"))
									getStatic(Type.getObjectType("galralia/corebanking/servicemanagement/enums/DstbSaveDscdEnum"),
											"DELETE",
											Type.getObjectType("galralia/corebanking/servicemanagement/enums/DstbSaveDscdEnum"));
								else if (name.startsWith("update"))
									getStatic(Type.getObjectType("galralia/corebanking/servicemanagement/enums/DstbSaveDscdEnum"),
											"UPDATE",
											Type.getObjectType("galralia/corebanking/servicemanagement/enums/DstbSaveDscdEnum"));

								Type[] argumentTypes = Type.getArgumentTypes(methodDesc);
								// Only a first parameter of object sort is passed; with no
								// parameters, a primitive, or an array (which has ARRAY sort),
								// null is pushed instead.
								if (argumentTypes.length > 0 && Type.OBJECT == (argumentTypes[0].getSort()))
									loadArg(0);
								else
									push((Type) null);
								invokeInterface(
										Type.getObjectType("galralia/corebanking/servicemanagement/utility/interfaces/DistributionUtil"),
										new Method("distCatchUp",
												"(Ljava/lang/Class;Lgalralia/corebanking/servicemanagement/enums/DstbSaveDscdEnum;Lbxm/omm/root/IOmmObject;)V"));

								super.onMethodEnter();
							}
						};
					}
					return mv;
				}
			}, ClassReader.EXPAND_FRAMES);
			// The rewritten bytes replace the buffer, so the same bytes are both dumped and
			// returned.
			classfileBuffer = cw.toByteArray();
			String dump = System.getProperty("galralia.corebanking.servicemanagement.transform.DistributionTransformer");
			if (dump != null && !dump.isEmpty()) {
				OutputStream outputStream = null;
				try {
					// The dump mirrors the package path, e.g. dump directory out and class
					// a/b/AccountDso give out/a/b/AccountDso.class; missing parent directories are
					// created first.
					File file = new File(dump, className.replace('/', File.separatorChar) + ".class");
					File path = file.getParentFile();
					if (!path.exists() && !path.mkdirs()) throw new IOException("mkdirs");
					outputStream = new BufferedOutputStream(new FileOutputStream(file));
					outputStream.write(classfileBuffer);
				} catch (Throwable e) {
					// Dump failures are only printed; the transformed class is still returned and
					// loading continues.
					e.printStackTrace();
				} finally {
					try {
						if (outputStream != null) outputStream.close();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} else {
			// Returning null tells the instrumentation framework to keep the class bytes as they
			// are.
			classfileBuffer = null;
		}

		return classfileBuffer;
	}
}
