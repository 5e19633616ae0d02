/*
 * Evaluates ';'-terminated integer expressions by recursive descent and prints each value as soon
 * as it is parsed. CalcLexer skips white space and turns digit runs into NUMBER tokens with
 * Integer values and single characters into operator tokens. It then gives one EOF token and null
 * after it. sum handles + and -, product handles * and operand handles numbers and parentheses, so
 * * binds tighter and all three group from the left.
 */
import com.welleren.compiler.tools.SourceLocation;
import com.welleren.compiler.tools.Token;
import com.welleren.compiler.tools.io.SourceContext;
import com.welleren.compiler.tools.lexer.AbstractLexer;
import com.welleren.compiler.tools.lexer.LexerException;
import com.welleren.compiler.tools.parser.AbstractParser;
import com.welleren.compiler.tools.parser.ParseException;
import com.welleren.compiler.tools.parser.StreamingTokenSource;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.Function;

/**
 * Evaluates integer expressions with +, -, * and parentheses, each ending with ';', from FILE or
 * standard input, and prints one result a line.
 *
 * Run after the build: java -cp target/classes example/Calculator.java [FILE]
 */
public class Calculator extends AbstractParser<Integer, Calculator.Type> {

    enum Type { NUMBER, PLUS, MINUS, STAR, LEFT_PAREN, RIGHT_PAREN, SEMICOLON, EOF }

    Calculator(CalcLexer lexer) {
        super(new StreamingTokenSource<>(lexer));
    }

    public static void main(String[] args) throws IOException {
        try (SourceContext context = args.length > 0 ? SourceContext.fromFile(Paths.get(args[0]))
                : SourceContext.fromStream(System.in)) {
            Calculator calculator = new Calculator(new CalcLexer(context));
            // parse returns null only after it matches the EOF token, and that ends the loop.
            for (Integer value; (value = calculator.parse()) != null; ) {
                System.out.println(value);
            }
        } catch (LexerException | ParseException e) {
            // Values printed before the error stay printed, and the run ends with status 1.
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Parses and evaluates one expression and its ';'.
     *
     * @return Its value, or null at the end of input.
     */
    @Override
    public Integer parse() {
        // A bare ';' is not an empty statement: sum would reach operand and fail on it.
        if (match(Type.EOF)) return null;
        int value = sum();
        expect(Type.SEMICOLON);
        return value;
    }

    private int sum() {
        int value = product();
        // Each right side is a whole product, so 2+3*4 gives 2+12 = 14, and the loop makes 8-3-2
        // give (8-3)-2 = 3.
        while (match(Type.PLUS, Type.MINUS)) {
            boolean plus = advance().getType() == Type.PLUS;
            int right = product();
            value = plus ? value + right : value - right;
        }
        return value;
    }

    private int product() {
        int value = operand();
        while (match(Type.STAR)) {
            advance();
            value *= operand();
        }
        return value;
    }

    private int operand() {
        if (match(Type.LEFT_PAREN)) {
            advance();
            int value = sum();
            expect(Type.RIGHT_PAREN);
            return value;
        }
        // There is no unary minus, so '-3' fails here; LEFT_PAREN is listed so the error names
        // both accepted kinds. NUMBER values come from Integer::valueOf in the lexer, so the cast
        // holds.
        return (Integer) expect(Type.NUMBER, Type.LEFT_PAREN).getValue();
    }
}

class CalcToken implements Token<Calculator.Type> {
    private final Calculator.Type type;
    private final Object value;
    private final SourceLocation start;

    CalcToken(Calculator.Type type, Object value, SourceLocation start) {
        this.type = type;
        this.value = value;
        this.start = start;
    }

    public Calculator.Type getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public int getLine() {
        return start.getLine();
    }

    public int getColumn() {
        return start.getColumn();
    }
}

class CalcLexer extends AbstractLexer<Calculator.Type, CalcToken> {
    private boolean ended;

    CalcLexer(SourceContext context) {
        super(context);
    }

    /**
     * @return The next token, one EOF token at the end of input, then null.
     */
    @Override
    public CalcToken nextToken() {
        while (context.match(Character::isWhitespace)) context.advance();
        // Drops the white space, so the token starts here.
        context.flush();
        if (context.isEOF()) {
            // Later calls get null, so exactly one EOF token reports the end.
            if (ended) return null;
            ended = true;
            return makeToken(Calculator.Type.EOF);
        }
        if (context.match(Character::isDigit)) {
            return readToken(Character::isDigit, Integer::valueOf, Calculator.Type.NUMBER);
        }
        int c = context.advance();
        switch (c) {
            case '+': return makeToken(Calculator.Type.PLUS);
            case '-': return makeToken(Calculator.Type.MINUS);
            case '*': return makeToken(Calculator.Type.STAR);
            case '(': return makeToken(Calculator.Type.LEFT_PAREN);
            case ')': return makeToken(Calculator.Type.RIGHT_PAREN);
            case ';': return makeToken(Calculator.Type.SEMICOLON);
            default:
                // The position is where the bad character began, because the white space before it
                // was flushed; the doubled quotes print as single quotes around the character.
                throw new LexerException(reporter.reportError(context.getLastReadPos(),
                        "Unexpected character ''{0}''", (char) c));
        }
    }

    @Override
    protected CalcToken makeToken(Calculator.Type type, Function<String, Object> valueMap) {
        // This is read before flush, which moves the start on: for "12;" the NUMBER token keeps
        // 1:1, and flushing "12" leaves the start at 1:3.
        SourceLocation start = context.getLastReadPos();
        return new CalcToken(type, valueMap.apply(context.flush()), start);
    }
}
